package com.lanmetia.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Hands a share (title, text, link, image) to one platform of the sharing service.
 * silent: share at once without the edit page; captureView: share a screenshot (no caller asks).
 */
public class ShowShare {

	public void showShareWeiXinFriend(Context context, boolean silent, String title,
			String text, String url, String imageUrl, boolean captureView) {
		// The platform string has to be the sharing service's name for that platform.
		show(context, "Wechat", silent, title, text, url, imageUrl, captureView);
	}

	public void showShareWeiXinFriendAround(Context context, boolean silent, String title,
			String text, String url, String imageUrl, boolean captureView) {
		show(context, "WechatMoments", silent, title, text, url, imageUrl, captureView);
	}

	/**
	 * Weibo takes one text, which carries the link if there is one.
	 */
	public void showShareXinlangWeibo(Context context, boolean silent, String text,
			String imageUrl, boolean captureView) {
		// Weibo is sent no title and no separate url.
		show(context, "SinaWeibo", silent, null, text, null, imageUrl, captureView);
	}

	/**
	 * The text comes before the title here: QQ shows at most 50 characters of it, which the
	 * callers cut beforehand.
	 */
	public void showShareQQ(Context context, boolean silent, String text, String title,
			String url, String imageUrl, boolean captureView) {
		// The argument order differs from the WeChat methods; swapping title and text at a call
		// site compiles without error, since both are strings.
		show(context, "QQ", silent, title, text, url, imageUrl, captureView);
	}

	public void showShareQQZone(Context context, boolean silent, String text, String title,
			String url, String imageUrl, boolean captureView) {
		show(context, "QZone", silent, title, text, url, imageUrl, captureView);
	}

	private void show(Context context, String platform, boolean silent, String title,
			String text, String url, String imageUrl, boolean captureView) {
		// Every key is put even when its value is null.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("text", text);
		params.put("url", url);
		// An empty image address means no image.
		params.put("imageUrl", imageUrl == null || imageUrl.length() == 0 ? null : imageUrl);
		params.put("silent", silent);
		params.put("captureView", captureView);
		ShareSDK.share(context, platform, params);
	}
}
