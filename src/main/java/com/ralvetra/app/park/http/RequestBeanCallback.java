/*
 * Receives httpLocalPostBean outcomes: a parsed bean, or a string code and message.
 */
package com.ralvetra.app.park.http;

import com.ralvetra.app.park.model.BaseBean;

public interface RequestBeanCallback {

	public void onSucess(BaseBean baseBean);

	public void onFailure(String errorCode,String error);
}
