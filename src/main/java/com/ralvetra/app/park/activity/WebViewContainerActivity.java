/*
 * Hosts a web page whose address comes from the "url" intent extra, with JavaScript enabled. Every
 * link followed in the page loads in this same WebView. Each received page title becomes the
 * screen title. With a missing or empty url, nothing is loaded.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;

public class WebViewContainerActivity extends BaseSecondActivity {
	
	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_page);
		
		webView = (WebView)findViewById(R.id.web_page);
		webView.getSettings().setJavaScriptEnabled(true);
		
		url = getIntent().getStringExtra("url");
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Uses the WebView's current title rather than the title argument.
				setTitleLable(webView.getTitle());
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				
				return true;
			}
		});
		
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}
}
