/*
 * Registration response; its body is parsed as a TokenModel.
 */
package com.ralvetra.app.park.model.register;

import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.login.TokenModel;

public class RegisterBean extends BaseBean {
    public TokenModel body;
}
