/*
 * Shows a web page whose address is fetched by the "type" extra. onCreate keeps link clicks inside
 * the WebView, enables JavaScript, prefers cached content on KitKat and later, and asks
 * ParkHttpClient for the URL with this activity as the callback. onGetPageCompleted loads that URL
 * and installs a client that copies each finished page's title into the title bar.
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
import com.ralvetra.app.park.http.ParkHttpClient;

public class PageActivity extends BaseSecondActivity {

    WebView mWebPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        mWebPage = (WebView) findViewById(R.id.web_page);
        mWebPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps links from leaving the
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebPage.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebPage.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        ParkHttpClient.getInstance().getPage(getIntent().getStringExtra("type"), this);
    }

    @Override
    public void onGetPageCompleted(final String url) {
        try {
            // WebView calls must run on the UI thread, so loading is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebPage.loadUrl(url);
                    // This replaces the client set in onCreate.
                    mWebPage.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The title bar follows the page's own title after each load.
                            PageActivity.this.setTitleLable(mWebPage.getTitle());
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }
                    });
                }
            });
        } catch (Exception ex) {
        }

    }
}
