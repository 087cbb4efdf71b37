/*
 * Shows a project's page in a WebView, loaded from P_URL plus the URL-encoded "p_id" extra. A
 * WebViewClient keeps link clicks inside the view and shows the progress layout while each page
 * loads. No HTTP requests go through onSuccess here.
 */
package com.lanrania.app.community;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;

/**
 * 查看项目详情
 *
 */
@ContentView(R.layout.activity_community_project)
public class CommunityProjectActivity extends OwnApplyActivity{
	private static final String P_URL = "http://wap.project-portal.example/p/info?id=";
    @ViewInject(R.id.tv_top_title)
	private TextView tv_title;
    @ViewInject(R.id.webView)
	private WebView mWebView;
    //进度条
  	@ViewInject(R.id.progress)
  	private LinearLayout progressLayout;
    private String url = "";
    //项目id
    private String p_id = "";
	@Override
	public void init() {
		tv_title.setText("项目详情");
		p_id = getIntent().getStringExtra("p_id");
		mWebView.getSettings().setJavaScriptEnabled(true);
        //设置是否支持缩放
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
	        public boolean shouldOverrideUrlLoading(
	                WebView view, String url) {
	            // Loads each clicked link in this WebView and returns true, so no external browser
	            // opens.
	            view.loadUrl(url);
	            return true;
	        }
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown when any page starts loading and hidden in onPageFinished.
				progressLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressLayout.setVisibility(View.GONE);
			}
		});
		// Uri.encode escapes characters such as spaces or '&' in the id before it is put into the
		// query string.
		url = P_URL+Uri.encode(p_id);
		mWebView.loadUrl(url);
	}

	/**
	 * Empty because this screen loads its content only through the WebView.
	 */
	@Override
	public void onSuccess(String json, int flag) {
	}

	@OnClick({R.id.back_top_activity})
	public void onViewClick(View view) {
		onBackPressed();
	}

}
