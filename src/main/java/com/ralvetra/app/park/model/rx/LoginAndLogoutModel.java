/*
 * Serializable value carrying one flag: true for a login, false for a logout.
 */
package com.ralvetra.app.park.model.rx;

import java.io.Serializable;

/**
 * 登录和登出
 */

public class LoginAndLogoutModel implements Serializable {
    public boolean isLogIn;
    public LoginAndLogoutModel(boolean isLogIn) {
        this.isLogIn=isLogIn;
    }
}
