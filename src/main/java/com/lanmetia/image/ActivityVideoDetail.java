/*
 * Opens the intent's "url" in a WebView, under the intent's "title". JavaScript and pinch zoom are
 * on, but zoom controls are hidden. Pages are laid out in a single column and fitted to the screen
 * at first. Links load inside the view. The back key walks the page history before it closes the
 * activity. A progress bar follows loading, and the reload button on the error view hides that
 * view and reloads.
 */
package com.lanmetia.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanmetia.R;
import com.lanmetia.uimodle.ModelActivity;

public class ActivityVideoDetail extends ModelActivity{

	public WebView webView;
	private String url;
	private ProgressBar webProgressBar;
	private ActivityVideoDetail context;
	
	//reload controll
	private ViewGroup rlNetErrorContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		context = this;
		initUI();
		initWebView();
	}


	private void initUI() {
		//reload controll
		rlNetErrorContent = (ViewGroup) findViewById(R.id.rlNetErrorContent);
		rlNetErrorContent.findViewById(R.id.tvReloading).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload hides the error view and loads the page again.
				rlNetErrorContent.setVisibility(View.GONE);
				webView.reload();
			}
		});


		Intent intent = getIntent();
		setCenterTitle(0,intent.getStringExtra("title"));
		url = intent.getStringExtra("url");
		webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		// This replaces the client set just above, so WCC is the one that receives progress.
		webView.setWebChromeClient(new WCC());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setBuiltInZoomControls(false);//显示比例控件
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient(){
			// Returning false lets the WebView load each link itself instead of handing it to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.loadUrl(url);
	}
	  
	class WCC extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar is hidden. Below that it is shown again for the next page.
			if (newProgress == 100) {
				webProgressBar.setVisibility(View.GONE);
			} else {
				if (View.GONE == webProgressBar.getVisibility()) {
					webProgressBar.setVisibility(View.VISIBLE);
				}
				webProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		
		// With no history left, back closes the activity and the method returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		
		return false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The child views are removed before destroy, and the view is not used after this point.
		webView.removeAllViews();
		webView.destroy();
	}
}
