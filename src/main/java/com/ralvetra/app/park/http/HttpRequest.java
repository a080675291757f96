/*
 * Sends form parameters by POST through xUtils HttpUtils and hands the outcome to a callback the
 * caller supplies, either as raw body text or as a Gson-parsed BaseBean whose code decides
 * success. Both methods first check connectivity with NetUtils and create a new HttpUtils for each
 * call. They log the outgoing parameters with any token value masked, and they report results
 * asynchronously through the library callback.
 */
package com.ralvetra.app.park.http;

import android.content.Context;
import android.util.Log;

import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.utils.NetUtils;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Type;

public class HttpRequest {

	/**
	 * Failure codes are -2 when offline and 32000 when the transport fails. The body of a
	 * successful response goes to onSucess unparsed.
	 */
	public void httpLocalPostStr(Context context, String url, RequestParams param,final RequestResultCallBack callback) {
		if (NetUtils.isConnected(context)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(10000);
			if (param != null) {
				// Rebuilds the parameter list as a query string for the log. For example, [a=1,
				// token=xyz] becomes a=1&token=***, so the token value is not written out.
				Log.i("请求服务器参数 (上传数据)= >", url + "?"
						+ param.getQueryStringParams().toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&")
								.replaceAll("token=[^&]*", "token=***"));
			} else {
				Log.i("请求服务器参数 (上传数据)= >", url);
			}
			httpUtils.send(HttpMethod.POST, url, param, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.i("服务器返回成功 = >", "" + result);
					callback.onSucess(result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					callback.onFailure(32000,"请求失败，请稍候重试!");
					Log.i("服务器返回失败 = >", msg);
				}
			});
		} else {
			// Offline calls report -2 at once, without sending any request.
			if (callback != null)
				callback.onFailure(-2, "请检查网络是否正常");
		}
	}

	/**
	 * Parses the body with Gson into beanType, which must be BaseBean or a subclass. Only code "200"
	 * counts as success.
	 */
	public void httpLocalPostBean(Context context, String url, RequestParams param, final Type beanType,
			final RequestBeanCallback callback) {
		if (NetUtils.isConnected(context)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(10000);
			if (param != null) {
				Log.i("请求服务器参数 (上传数据)= >", url + "?"
						+ param.getQueryStringParams().toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&")
								.replaceAll("token=[^&]*", "token=***"));
			} else {
				Log.i("请求服务器参数 (上传数据)= >", url);
			}
			httpUtils.send(HttpMethod.POST, url, param, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.i("服务器返回成功 = >", "" + result);
					try {
						// An empty body parses to null, and the null dereference below lands in
						// the catch. A beanType that is not a BaseBean also ends there.
						BaseBean bean = new Gson().fromJson(result, beanType);
						// Any other code goes to onFailure with the server's code and msg. A
						// missing code compares unequal and is passed on as the text "null".
						if (ModelUtil.CODE_SUCCESS.equals(bean.code)) {
							callback.onSucess(bean);
						} else {
							callback.onFailure(bean.code+"", bean.msg);
						}
					} catch (Exception e) {
						// Parse failures report "10000" with the exception message.
						callback.onFailure("10000", e.getMessage());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport failures report "32000" with a fixed message, and the library's
					// msg goes only to the log.
					callback.onFailure("32000", "您的网络不太理想，请稍后重试吧~");
					Log.i("服务器返回失败 = >", msg);
				}
			});
		} else {
			if (callback != null)
				callback.onFailure("-2", "请检查网络是否正常");
		}
	}



}
