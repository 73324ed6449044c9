/*
 * Shows one news item in a WebView and lets the user share it. The launching Intent supplies
 * title, url, shareUrl, content and img. The url is loaded into the page, while the other four
 * feed the ShowShare calls and the MobclickAgent events. Share targets come from a bottom bar,
 * llShare, and from a SelectPopWindows popup, and taps on both go to the same onClick. The bottom
 * bar appears once a load reaches 100% and is hidden on a load error. isTopRight, set when the
 * popup is opened, decides which source label each popup share reports.
 */
package com.lanmetia.home;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.ShowShare;
import com.lanmetia.views.SelectPopWindows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityEventDetail extends ModelActivity implements OnClickListener {

	/**
	 * Holds this activity; it is passed to ShareSDK, ShowShare, MobclickAgent and the clipboard
	 * helper.
	 */
	private ActivityEventDetail context;
	public WebView webView;
	private String url, img, title, content, shareUrl;
	private ProgressBar webProgressBar;
	private Button shareButton;
	private LinearLayout llShare;
	private ImageView imgWeixin, imgWeibo, imgWeixinFriend, imgMore;
	private ShowShare showShare;
	private SelectPopWindows menuWindow;
	/**
	 * isTopRight is set true by btnInfoOne/btnInfoTwo and false by imgMore, and the popup's share
	 * cases read it to pick "右上角" or "底部" as the src label.
	 */
	private boolean isTopRight = false, isBottom = false;
	private ViewGroup rlNetErrorContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		context = this;
		// The share SDK is initialised before initUI creates ShowShare and wires the share
		// buttons.
		ShareSDK.initSDK(context);
		// initUI must run first: initWebView loads the url that initUI reads from the Intent, and
		// the WebView callbacks use rlNetErrorContent, llShare and webProgressBar bound there.
		initUI();
		initWebView();
	}

	private void initUI() {

		rlNetErrorContent = (ViewGroup) findViewById(R.id.rlNetErrorContent);
		rlNetErrorContent.findViewById(R.id.tvReloading).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlNetErrorContent.setVisibility(View.GONE);
				webView.reload();
			}
		});

		llShare = (LinearLayout) findViewById(R.id.llShare);
		imgWeixin = (ImageView) findViewById(R.id.imgWeixin);
		imgWeibo = (ImageView) findViewById(R.id.imgWeibo);
		imgWeixinFriend = (ImageView) findViewById(R.id.imgWeixinFriend);
		imgMore = (ImageView) findViewById(R.id.imgMore);
		imgWeixin.setOnClickListener(this);
		imgWeibo.setOnClickListener(this);
		imgWeixinFriend.setOnClickListener(this);
		imgMore.setOnClickListener(this);
		showShare = new ShowShare();
		// The title-bar button from ModelActivity also routes its clicks to onClick.
		shareButton = getFirstButton(R.drawable.selector_img_share, "", 0);
		shareButton.setOnClickListener(this);
		// getStringExtra returns null for any extra the caller did not put, and the field then
		// stays null.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		shareUrl = getIntent().getStringExtra("shareUrl");
		content = getIntent().getStringExtra("content");
		img = getIntent().getStringExtra("img");
		// The centre title is a fixed string; the title extra is used only in share texts and
		// analytics.
		setCenterTitle(0, "新闻详情");
		setFirstButtonWH(16, 16);
		Map<String, String> maps = new HashMap<String, String>();
		// The open event records the page url, its title and the year.
		maps.put("src", url);
		maps.put("name", title);
		maps.put("year", QhhApplication.YEAR);
		MobclickAgent.onEvent(context, "news_newsDetail", maps);
		webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		// A WebView keeps only the last chrome client set, so progress updates reach
		// WebProgressChromeClient.
		webView.setWebChromeClient(new WebProgressChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Wide viewport together with overview mode lays the page out at its own width and scales
		// it to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error the error panel is shown and the share bar hidden; the reload
				// handler hides the panel again and loads the page once more.
				rlNetErrorContent.setVisibility(View.VISIBLE);
				llShare.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.loadUrl(url);
		// Both specs are built from size 0 and mode MeasureSpec.UNSPECIFIED, so the
		// view measures to its own preferred size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		webView.measure(w, h);
	}

	// 拦击手机back物理键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 设置回退
		// Back first walks the WebView history. With no history left it finishes the activity, and
		// every path returns false, so no key reports itself consumed except a back that went back
		// a page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bottom-bar buttons share at once and always report "底部" as the source, whatever
		// isTopRight holds.
		case R.id.imgWeixin:
			cancelshareDialog();
			showShare.showShareWeiXinFriend(context, false, title, content, shareUrl, img, false);
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("year", QhhApplication.YEAR);
			maps.put("name", title);
			maps.put("src", "底部");
			maps.put("to", "微信好友");
			MobclickAgent.onEvent(context, "news_newsDetail_share", maps);
			break;

		case R.id.imgWeibo:
			Map<String, String> mapsw = new HashMap<String, String>();
			mapsw.put("year", QhhApplication.YEAR);
			mapsw.put("name", title);
			mapsw.put("src", "底部");
			mapsw.put("to", "新浪微博");
			MobclickAgent.onEvent(context, "news_newsDetail_share", mapsw);
			cancelshareDialog();
			// Weibo receives title and content joined into one text plus the image, with no
			// shareUrl.
			showShare.showShareXinlangWeibo(context, false, title + content, img, false);
			break;

		case R.id.imgWeixinFriend:
			cancelshareDialog();
			showShare.showShareWeiXinFriendAround(context, false, title, content, shareUrl, img, false);
			Map<String, String> mapsp = new HashMap<String, String>();
			mapsp.put("year", QhhApplication.YEAR);
			mapsp.put("name", title);
			mapsp.put("src", "底部");
			mapsp.put("to", "微信朋友圈");
			MobclickAgent.onEvent(context, "news_newsDetail_share", mapsp);
			break;
		case R.id.imgMore:
			// A new popup is created on every open, replacing the reference to any earlier one.
			menuWindow = new SelectPopWindows();
			// This activity is passed in, and the popup's ids (tvCancel, share_*, imgCopy) are
			// handled by the cases below.
			menuWindow.CreateSharePopupWindowTwo(this, this);
			// Anchored to the window's content root at bottom centre, with no offset.
			menuWindow.showAtLocation((View) getWindow().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			isTopRight = false;
			isBottom = true;
			break;
		case R.id.tvCancel:
			cancelshareDialog();
			break;
		// Both ids open the same popup as imgMore but mark the shares that follow as coming from
		// the top right.
		case R.id.btnInfoOne:
		case R.id.btnInfoTwo:
			menuWindow = new SelectPopWindows();
			menuWindow.CreateSharePopupWindowTwo(this, this);
			menuWindow.showAtLocation((View) getWindow().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			isTopRight = true;
			isBottom = false;
			break;
		// Each popup share closes the popup first, then shares, then logs one event whose src
		// depends on isTopRight.
		case R.id.share_weixin_friend:
			cancelshareDialog();
			showShare.showShareWeiXinFriend(context, false, title, content, shareUrl, img, false);
			if (isTopRight) {
				Map<String, String> maps1 = new HashMap<String, String>();
				maps1.put("year", QhhApplication.YEAR);
				maps1.put("name", title);
				maps1.put("src", "右上角");
				maps1.put("to", "微信好友");
				MobclickAgent.onEvent(context, "news_newsDetail_share", maps1);
			} else {
				Map<String, String> maps2 = new HashMap<String, String>();
				maps2.put("year", QhhApplication.YEAR);
				maps2.put("name", title);
				maps2.put("src", "底部");
				maps2.put("to", "微信好友");
				MobclickAgent.onEvent(context, "news_newsDetail_share", maps2);
			}
			break;
		case R.id.share_weixin_around:
			cancelshareDialog();
			showShare.showShareWeiXinFriendAround(context, false, title, content, shareUrl, img, false);
			if (isTopRight) {
				Map<String, String> mapsp1 = new HashMap<String, String>();
				mapsp1.put("year", QhhApplication.YEAR);
				mapsp1.put("name", title);
				mapsp1.put("src", "右上角");
				mapsp1.put("to", "微信朋友圈");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsp1);
			} else {
				Map<String, String> mapsp2 = new HashMap<String, String>();
				mapsp2.put("year", QhhApplication.YEAR);
				mapsp2.put("name", title);
				mapsp2.put("src", "底部");
				mapsp2.put("to", "微信朋友圈");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsp2);
			}
			break;
		case R.id.share_weibo:
			cancelshareDialog();
			showShare.showShareXinlangWeibo(context, false, title + content, img, false);
			if (isTopRight) {
				Map<String, String> mapsw1 = new HashMap<String, String>();
				mapsw1.put("year", QhhApplication.YEAR);
				mapsw1.put("name", title);
				mapsw1.put("src", "右上角");
				mapsw1.put("to", "新浪微博");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsw1);
			} else {
				Map<String, String> mapsw2 = new HashMap<String, String>();
				mapsw2.put("year", QhhApplication.YEAR);
				mapsw2.put("name", title);
				mapsw2.put("src", "底部");
				mapsw2.put("to", "新浪微博");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsw2);
			}
			break;
		case R.id.share_qq:
			cancelshareDialog();
			// For QQ and Qzone the description is cut to its first 50 characters, e.g. a
			// 120-character text keeps characters 0 to 49. The field itself keeps the whole text
			// for later shares from this screen.
			String qqContent = content;
			if (qqContent.length() >= 50) {
				qqContent = qqContent.substring(0, 50);
			}
			showShare.showShareQQ(context, true, qqContent, title, shareUrl, img, false);
			if (isTopRight) {
				Map<String, String> mapsqq1 = new HashMap<String, String>();
				mapsqq1.put("year", QhhApplication.YEAR);
				mapsqq1.put("name", title);
				mapsqq1.put("src", "右上角");
				mapsqq1.put("to", "手机QQ");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsqq1);
			} else {
				Map<String, String> mapsqq2 = new HashMap<String, String>();
				mapsqq2.put("year", QhhApplication.YEAR);
				mapsqq2.put("name", title);
				mapsqq2.put("src", "底部");
				mapsqq2.put("to", "手机QQ");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsqq2);
			}
			break;
		case R.id.share_qq_space:
			cancelshareDialog();
			String qzoneContent = content;
			if (qzoneContent.length() >= 50) {
				qzoneContent = qzoneContent.substring(0, 50);
			}
			showShare.showShareQQZone(context, false, qzoneContent, title, shareUrl, img, false);
			if (isTopRight) {
				Map<String, String> mapsq1 = new HashMap<String, String>();
				mapsq1.put("year", QhhApplication.YEAR);
				mapsq1.put("name", title);
				mapsq1.put("src", "右上角");
				mapsq1.put("to", "QQ空间");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsq1);
			} else {
				Map<String, String> mapsq2 = new HashMap<String, String>();
				mapsq2.put("year", QhhApplication.YEAR);
				mapsq2.put("name", title);
				mapsq2.put("src", "底部");
				mapsq2.put("to", "QQ空间");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapsq2);
			}
			break;
		// The link copied is shareUrl, not the loaded url.
		case R.id.imgCopy:
			copy(shareUrl, context);
			cancelshareDialog();
			if (isTopRight) {
				Map<String, String> mapcopy1 = new HashMap<String, String>();
				mapcopy1.put("year", QhhApplication.YEAR);
				mapcopy1.put("name", title);
				mapcopy1.put("src", "右上角");
				mapcopy1.put("to", "复制链接");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapcopy1);
			} else {
				Map<String, String> mapcopy2 = new HashMap<String, String>();
				mapcopy2.put("year", QhhApplication.YEAR);
				mapcopy2.put("name", title);
				mapcopy2.put("src", "底部");
				mapcopy2.put("to", "复制链接");
				MobclickAgent.onEvent(context, "news_newsDetail_share", mapcopy2);
			}
			break;
		default:
			break;
		}
	}

	// tracks webView loading progress
	class WebProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only this branch makes llShare visible, so the share bar appears only after some
			// load has reached 100%.
			if (newProgress == 100) {
				webProgressBar.setVisibility(View.GONE);
				llShare.setVisibility(View.VISIBLE);
			} else {
				// The bar hidden after a finished load comes back for the next page.
				if (View.GONE == webProgressBar.getVisibility()) {
					webProgressBar.setVisibility(View.VISIBLE);
				}

				webProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name so the analytics record brackets the
		// time the screen is in front.
		MobclickAgent.onPageStart("资讯详情页");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯详情页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy() releases the WebView.
		webView.removeAllViews();
		webView.destroy();

	}

	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("NewApi")
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	/**
	 * menuWindow is null until a popup has been opened and then holds only the latest one; share
	 * taps from the bottom bar call this too, and it does nothing while no popup exists.
	 */
	private void cancelshareDialog() {
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
	}
}
