/*
 * Shows the web page whose address arrives in the "link" intent extra, in a JavaScript-enabled
 * WebView with a progress overlay while a page loads.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;

@ContentView(R.layout.activity_link)
public class LinkActivity extends Activity {

	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.progress)
	private LinearLayout progressLayout;
	private String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		link = getIntent().getStringExtra("link");
		// Sets MainActivity.isReadLink as soon as the screen opens, before the page loads.
		MainActivity.isReadLink = true;
		initWebview();
		
	}
	
	private void initWebview(){
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Makes the page honour a viewport meta tag for its layout width.
		settings.setUseWideViewPort(true);
		mWebView.setWebViewClient(client);
		mWebView.loadUrl(link);
	}
	
	/**
	 * Shows the progress overlay from onPageStarted until onPageFinished; the other overrides only
	 * defer to the superclass, so the WebView handles link navigation itself.
	 */
	WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressLayout.setVisibility(View.VISIBLE);
		};
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressLayout.setVisibility(View.GONE);
		};
		@Override
		public void onScaleChanged(WebView view, float oldScale,
				float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		};
	};
	
	@OnClick({R.id.back_top_activity})
	public void onViewClick(View view){
		onBackPressed();
	}
	

	

}
