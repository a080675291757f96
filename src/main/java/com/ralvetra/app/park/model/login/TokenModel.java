/*
 * A Serializable pair made of an int result code and a token string, both public.
 */
package com.ralvetra.app.park.model.login;

import java.io.Serializable;

public class TokenModel implements Serializable {

    public int result;
    public String token;
}
