/*
 * Builds xUtils RequestParams for the app's server calls from string maps. Two builders,
 * createOreder and getnealAddress, start from getBaseParams, which fills in device and client
 * details read through ParkApplication, DeviceInfo and the analytics channel. The remaining
 * builders send only the token and their own keys. builderParams turns each map entry into a
 * query-string parameter, and only createOreder adds a "sign" entry, computed by sign before
 * conversion. The class keeps no instance state, so the shared instance only serves as an entry
 * point.
 */
package com.ralvetra.app.park.http;

import com.ralvetra.app.park.ParkApplication;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;
import com.wzn.commonlibrary.util.device.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamsUtil {

	public static ParamsUtil instances;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ParamsUtil getInstances() {
		if (instances == null) {
			instances = new ParamsUtil();
		}
		return instances;
	}

	/**
	 * Copies each entry into RequestParams as a query-string parameter. HashMap gives no key
	 * order, so parameter order can differ between calls.
	 */
	private RequestParams builderParams(Map<String, String> params) {
		RequestParams rParams = new RequestParams();
		for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			rParams.addQueryStringParameter(key, params.get(key));
		}
		return rParams;
	}

	/**
	 * Returns the map's own text form, such as {token=abc, plantLicense=X1}, in HashMap iteration
	 * order. This string is what gets stored under "sign".
	 */
	private static String sign(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		for (String key : params.keySet()) {
			builder.append(key);
			builder.append(params.get(key));
		}
		return params.toString();
	}

	/**
	 * Each call reads the device values again and returns a new mutable map that callers extend.
	 */
	private static Map<String, String> getBaseParams(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", DeviceInfo.getDeviceId(ParkApplication.getContext()));

		params.put("sysType", "android");

		params.put("channel", AnalyticsConfig.getChannel(ParkApplication.getContext()));

		params.put("sysVersion", DeviceInfo.getOSVersion());
		params.put("imei", DeviceInfo.getIMEI(ParkApplication.getContext()));
		params.put("deviceCode", ParkApplication.getContext().getDeviceToken());
		params.put("sysModel", DeviceInfo.getDeviceModel());
		params.put("token", token);
		return params;
	}

	public RequestParams createOreder(String plantLicense, String carSpaceCode, String token) {
		Map<String, String> params = getBaseParams(token);
		params.put("carSpaceCode", carSpaceCode);
		params.put("plantLicense", plantLicense);
		// Signing happens after all business keys are in and before "sign" itself is added, so the
		// signed text never contains its own key.
		params.put("sign", sign(params));
		return builderParams(params);
	}

	public RequestParams getnealAddress(String lng, String lat, String distance, String pageNo, String pageSize) {
		// Passes an empty token, so the "token" key is still sent, with an empty value, and no
		// sign is added.
		Map<String, String> params = getBaseParams("");
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("distance", distance);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return builderParams(params);
	}

	/**
	 * From here on, each builder uses a bare map without the device fields.
	 */
	public RequestParams moveCar(String plantLicense, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("plantLicense", plantLicense);
		params.put("token", token);
		return builderParams(params);
	}

	public RequestParams getNotice(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return builderParams(params);
	}

	public RequestParams getNoticeDetail(String token,String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", orderId);
		return builderParams(params);
	}
	
	public RequestParams getCoupon(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return builderParams(params);
	}

	public RequestParams getRedNotice(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return builderParams(params);
	}

	public RequestParams getParkingRecord(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return builderParams(params);
	}

	public RequestParams payOneMoney(String token, String shouldPayMoney, String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("shouldPayMoney", shouldPayMoney);
		params.put("orderId", orderId);
		return builderParams(params);
	}

	public RequestParams payOrder(String token, String payAmt, String tradeType, String orderId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("payAmt", payAmt);
		params.put("tradeType", tradeType);
		params.put("orderId", orderId);
		return builderParams(params);
	}

	public RequestParams updateNoticeRed(String token, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		return builderParams(params);
	}

	/**
	 * The space code is sent under the key "num".
	 */
	public RequestParams checkNum(String token, String carSpaceCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("num", carSpaceCode);
		return builderParams(params);
	}

	public RequestParams getPayMoney(String token, String orderid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("orderId", orderid);
		return builderParams(params);
	}
}
