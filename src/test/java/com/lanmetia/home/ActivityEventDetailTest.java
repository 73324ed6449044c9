package com.lanmetia.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.image.ActivityVideoDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The news page as a Home news row opens it: the page, its share bar and popup, and copy. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEventDetailTest {

	private static String page;

	@BeforeClass
	public static void server() {
		page = TestServer.start().getBaseUrl().replace("api/", "page/news-2-1.html");
	}

	private static Intent news() {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityEventDetail.class)
				.putExtra("title", "2016年第1条新闻").putExtra("url", page).putExtra("shareUrl", page + "?share")
				.putExtra("content", "第1条新闻的摘要。").putExtra("img", "");
	}

	private static Map<String, Object> lastShare() {
		return ShareSDK.shares.get(ShareSDK.shares.size() - 1);
	}

	@Test
	public void showsThePageAndSharesItThroughTheBarAndThePopup() {
		ActivityEventDetail a = Robolectric.buildActivity(ActivityEventDetail.class, news()).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		View bar = a.findViewById(R.id.llShare);
		assertEquals(View.GONE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, bar.getVisibility());

		a.findViewById(R.id.imgWeixin).performClick();
		assertEquals("Wechat", lastShare().get("platform"));
		assertEquals(page + "?share", lastShare().get("url"));
		assertEquals("2016年第1条新闻", lastShare().get("title"));
		a.findViewById(R.id.imgWeixinFriend).performClick();
		assertEquals("WechatMoments", lastShare().get("platform"));
		a.findViewById(R.id.imgWeibo).performClick();
		assertEquals("SinaWeibo", lastShare().get("platform"));
		assertEquals("2016年第1条新闻第1条新闻的摘要。", lastShare().get("text"));
		assertNull(lastShare().get("imageUrl"));

		String[] platforms = { "QQ", "QZone" };
		int[] buttons = { R.id.share_qq, R.id.share_qq_space };
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.imgMore).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(buttons[i]).performClick();
			assertEquals(platforms[i], lastShare().get("platform"));
		}
		a.findViewById(R.id.imgMore).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.imgCopy).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(page + "?share", clip.getText().toString());
	}

	@Test
	public void reloadOnTheErrorPanelLoadsThePageAgain() {
		ActivityEventDetail a = Robolectric.buildActivity(ActivityEventDetail.class, news()).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		View panel = a.findViewById(R.id.rlNetErrorContent);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.tvReloading).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void progressBarComesBackForTheNextPageOnBothWebScreens() {
		ActivityEventDetail news = Robolectric.buildActivity(ActivityEventDetail.class, news()).setup().get();
		ActivityVideoDetail web = Robolectric.buildActivity(ActivityVideoDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityVideoDetail.class).putExtra("url", page))
				.setup().get();
		for (android.app.Activity a : new android.app.Activity[] { news, web }) {
			WebView view = (WebView) a.findViewById(R.id.webView);
			View bar = a.findViewById(R.id.webProgressBar);
			shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
			assertEquals(View.GONE, bar.getVisibility());
			shadowOf(view).getWebChromeClient().onProgressChanged(view, 30);
			assertEquals(View.VISIBLE, bar.getVisibility());
		}
	}
}
