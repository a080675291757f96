/*
 * Token model extended with one extra integer field, phoneCode_re.
 */
package com.ralvetra.app.park.model.register;

import com.ralvetra.app.park.model.login.TokenModel;

public class RegisterModel extends TokenModel {

    public int phoneCode_re;

}
