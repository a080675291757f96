/*
 * Adds a single public TokenModel, held in body, to the fields of BaseBean.
 */
package com.ralvetra.app.park.model.login;

import com.ralvetra.app.park.model.BaseBean;

public class TokenBean extends BaseBean {

    public TokenModel body;
}
