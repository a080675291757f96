/*
 * Opens the web page named by the "url" intent extra in a JavaScript-enabled WebView and shows the
 * page's title in the title bar once loading finishes. The first client keeps link taps inside the
 * WebView. The client set later in a posted runnable replaces it, because a WebView holds one
 * client at a time.
 */
package com.ralvetra.app.park.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;

public class PayFromCameraActivity extends BaseSecondActivity {

    WebView mWebPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page);

        mWebPage = (WebView) findViewById(R.id.web_page);
        mWebPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);

                // Returning true after loading the URL here stops the system from also handling
                // it.
                return true;
            }
        });
        mWebPage.getSettings().setJavaScriptEnabled(true);

        // The cache mode is set only on API 19 and up; cached copies are used even when expired,
        // with the network as fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebPage.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mWebPage.loadUrl(getIntent().getStringExtra("url"));

                    mWebPage.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The title comes from the loaded page's own title.
                            setTitleLable(mWebPage.getTitle());

                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                    });


                }
            });

        } catch (Exception e) {
        }

    }


}
