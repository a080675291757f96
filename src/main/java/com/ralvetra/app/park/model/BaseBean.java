/*
 * Holds the response fields shared by every subclass bean; httpLocalPostBean uses code and msg to
 * decide success. buildDefaultErrorModel returns an empty bean carrying an optional VolleyError.
 */
package com.ralvetra.app.park.model;

import com.android.volley.VolleyError;

import java.io.Serializable;

public class BaseBean implements Serializable {

	public String code;
	public String msg;
	public String sign;
	public int hashcode;
	

	public VolleyError volleyError;
	
	public static BaseBean buildDefaultErrorModel() {
		return buildDefaultErrorModel(null);
	}
	
	public static BaseBean buildDefaultErrorModel(VolleyError volleyError) {
		BaseBean _defaultErrorModel = new BaseBean();
		_defaultErrorModel.volleyError = volleyError;
		return _defaultErrorModel;
	}
	
	
}
