/*
 * Volley HTTP stack that opens each connection through OkHttp's URL factory, and shares one lazily
 * created OkHttpClient across all of them.
 */
package com.ralvetra.app.park.utils.network;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack {

    /**
     * volatile is needed for the double-checked locking below, so that other threads never see a
     * partly constructed client.
     */
    private static volatile OkHttpClient mOkHttpClient;

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // A new factory is created for each connection, but they all wrap the same client.
        OkUrlFactory okUrlFactory = new OkUrlFactory(getOkHttpClientInstance());
        return okUrlFactory.open(url);
    }
    public static OkHttpClient getOkHttpClientInstance(){
        if (mOkHttpClient==null){
            synchronized (OkHttpStack.class){
                if (mOkHttpClient==null){
                    mOkHttpClient=new OkHttpClient();
                }
            }
        }
        return mOkHttpClient;
    }

}
