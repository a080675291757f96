// Working replacement for xUtils' HttpUtils: sends the request with HttpURLConnection on a background
// thread, the params as a URL-encoded UTF-8 query string and an empty body, and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    private static final int TIMEOUT = 15000;

    /** Kept for the caller; POST replies are never cached, so it changes nothing here. */
    private long currentRequestExpiry;

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentRequestExpiry = expiry;
        return this;
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler for cancelling, this returns nothing and
     * starts a new thread per call.
     */
    public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final String fullUrl = withQuery(url, params);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        String msg = code + " " + conn.getResponseMessage();
                        conn.disconnect();
                        fail(main, callBack, new HttpException(msg, null), msg);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    in.close();
                    conn.disconnect();
                    @SuppressWarnings("unchecked")
                    final T body = (T) out.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(body));
                        }
                    });
                } catch (Exception e) {
                    String msg = String.valueOf(e.getMessage() != null ? e.getMessage() : e);
                    fail(main, callBack, new HttpException(msg, e), msg);
                }
            }
        }).start();
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null || params.getQueryStringParams().isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> e : params.getQueryStringParams()) {
            if (!first) sb.append('&');
            first = false;
            sb.append(encode(e.getKey()));
            if (e.getValue() != null) sb.append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
