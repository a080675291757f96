/*
 * Receives httpLocalPostStr outcomes: raw body text, or an int code and message.
 */
package com.ralvetra.app.park.http;

public interface RequestResultCallBack {

	public void onSucess(String result);

	public void onFailure(int failureCode,String error);
}
