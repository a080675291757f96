/*
 * Volley request that sends string parameters and turns the response body into the type named by
 * the given class. It hands the result or error to a single CustomObjectResponse listener. Entries
 * with null values are pruned from the caller's map at construction. GET requests append the
 * remaining entries to the URL, while POST bodies come from getParams, which also prunes empty
 * values. Responses whose code is not 200 trigger a toast on the main thread. Delivery clears the
 * listener, so each request reports at most once, and mFinish stops reporting early.
 */
package com.ralvetra.app.park.utils.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.wzn.commonlibrary.util.GsonHelper;
import com.wzn.commonlibrary.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For data to be non-null, T has to be String, JSONObject or a BaseBean subclass; any other class
 * yields a successful response carrying null.
 */
public class CustomObjectRequest<T> extends Request<T> {


    private static final String Tag = "CustomObjectRequest";
    private static final String CODE_1008 = "1008";
    private CustomObjectResponse<T> mListener;
    /**
     * Target class; its simple name and whether BaseBean is assignable from it choose the parse
     * branch.
     */
    private Class<T> mClass;
    /**
     * This is the caller's own map, not a copy, so the pruning below removes entries from the
     * caller's map.
     */
    private Map<String, String> params;

    public CustomObjectRequest(Class<T> tClass,int method, String url, CustomObjectResponse<T> listener) {
        this(tClass,method, url, null, listener, null);
    }

    public CustomObjectRequest(Class<T> tClass,int method, String url, Map<String, String> params, CustomObjectResponse<T> listener) {
        this(tClass,method, url, params, listener, null);
    }

    public CustomObjectRequest(Class<T> tClass,int method, String url, Map<String, String> params, CustomObjectResponse<T> listener, Map<String, File> fileParams) {
        // No error listener is passed to Volley; errors reach the listener through the
        // deliverError override instead.
        super(method, url, null);
        this.params = params;
        mListener = listener;
        mClass = tClass;
        int custom_timeout_ms = 20 * 1000;//设置网络请求超时的最长时间、最大重试次数、超时重试的退避乘数
        // Each attempt waits up to 20,000 ms and no retries are allowed, so one timeout fails the
        // request.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                custom_timeout_ms,
                0,// 最大重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(retryPolicy);
        // 去掉值为空的参数；日志只记录不带参数的地址
        makeAddParamsUrl();
        Logger.i(Tag, url);
    }
    /**
     *请求地址
     */
    @Override
    public String getUrl() {
        String originUrl = super.getUrl();//地址
        // Only GET requests carry the query string, and it is rebuilt on every call; other methods
        // keep the plain URL and send params in the body.
        if (getMethod() == Method.GET && params != null) {//转换docode
            return makeAddParamsUrl();
        } else {
            return originUrl;
        }
    }
    /**docode**/
    private String makeAddParamsUrl() {
        String originUrl = super.getUrl();
        if (params != null) {
            StringBuilder newUrl = new StringBuilder(originUrl);
            // Appends with & when the URL already has a query, so existing parameters are kept.
            if (originUrl.contains("?")) {
                newUrl.append("&");
            } else {
                newUrl.append("?");
            }
            try {
                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (entry.getValue() == null) {
                        Logger.e(Tag, new NullPointerException(entry.getKey() + "值为空"));
                        // Removing through the iterator is the only way to drop the entry without
                        // a ConcurrentModificationException while looping.
                        it.remove();
                        continue;
                    }
                    newUrl.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()));
                    newUrl.append('=');
                    newUrl.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), getParamsEncoding()));
                    newUrl.append('&');
                }
            } catch (UnsupportedEncodingException uee) {
                // On an encoding failure, the URL built up to that point is still returned.
                uee.printStackTrace();
            }

            return newUrl.toString();
        }
        return originUrl;
    }
    /**参数   检查非空
     * returns**/
    @Override
    protected Map<String, String> getParams() {
        if (params != null) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // TextUtils.isEmpty treats both null and "" as empty, so this pass also drops
                // blank values that the URL pass kept.
                if (TextUtils.isEmpty(entry.getValue())) {
                    Logger.e(Tag, new NullPointerException(entry.getKey() + "值为空"));
                    it.remove();
                    continue;
                }
            }
        }
        return params;
    }
    /**参数post  转换为byte**/

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }
    /**返回数据**/
    @Override
    protected void deliverResponse(T response) {
        // The listener is cleared after the first delivery, so a later response or error reaches
        // nobody.
        if (mListener != null) {
            mListener.onSuccess(response);
        }
        mListener = null;
    }

    @Override
    public void deliverError(VolleyError error) {
        // error may be null; the log line is then skipped, but the listener is still called with
        // that null.
        if (error!=null) {
            Logger.e(Tag,error.getMessage()+"\n"+super.getUrl());
        }
        if (mListener != null) {
            mListener.onError(error);
        }
        mListener = null;
    }

    /**类型转换**/
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String responseText = null;
        try {
            // Decodes with the charset named in the response headers; Volley falls back to
            // ISO-8859-1 when the headers name none.
            responseText =  new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the named charset is unknown, the platform default charset is used instead.
            responseText = new String(response.data);
        }

        T data = null;
        // An empty body skips parsing and yields a successful response with null data.
        if (!TextUtils.isEmpty(responseText)) {
            if (mClass.getSimpleName().equals(String.class.getSimpleName())) {
                // The String branch returns the raw text unchanged and shows no toast, whatever
                // code the text contains.
                data = (T) responseText;
                Logger.i(Tag, responseText);
            }else if (BaseBean.class.isAssignableFrom(mClass)) {
                try {
                    // Logger.json may throw on text that is not JSON; the raw text is then logged
                    // as an error and Gson parsing still goes ahead.
                    Logger.json(Tag, responseText);
                }catch (Exception e){
                    Logger.e(Tag,responseText);
                    e.printStackTrace();
                }
                if (mClass != null) {
                    try {
                        data = GsonHelper.getGson().fromJson(responseText, mClass);
                        // A non-200 code still returns the parsed bean as a success; the toast is
                        // the only effect of the check.
                        if (!((BaseBean) data).code.equals(ModelUtil.CODE_SUCCESS)) {
                            makeToast(((BaseBean) data).msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If Gson fails, data stays null and a ParseError is returned. If Gson
                        // succeeded but the code check threw, for example because code was
                        // missing, the parsed bean is still delivered.
                        if (data == null) return Response.error(new ParseError(e));
                    }
                }
            } else if (JSONObject.class.getSimpleName().equals(mClass.getSimpleName())) {
                try {
                    data = (T) new JSONObject(responseText);
                    Logger.json(Tag, responseText);
                    String code = ((JSONObject) data).optString("code");
                    // optString gives an empty string for a missing code, which raises no toast.
                    if (!TextUtils.isEmpty(code)&&!code.equals(ModelUtil.CODE_SUCCESS)) {
                        makeToast(((JSONObject) data).optString("msg"));
                    }
                } catch (JSONException e) {
                    Logger.e(Tag, responseText);
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        }
        // Volley derives this entry's cache metadata from the response headers.
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    private void makeToast(final String msg) {
        // 解析在网络线程中进行，Toast 需要在主线程显示
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ParkApplication.getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getCacheKey() {
        if (params == null) {
            return super.getCacheKey();
        } else {
            // Parameters become part of the cache key only when a service entry exists; otherwise
            // requests to the same URL share one key even with different params. Calling getParams
            // here also prunes empty values from the map.
            if (params.containsKey("service")) {
                return super.getCacheKey() + getParams();
            } else {
                return super.getCacheKey();
            }
        }
    }


    /**
     * Clears the listener so neither a later response nor an error reaches it; the network request
     * itself is not cancelled by this method.
     */
    public void mFinish() {
        mListener = null;
    }
}
