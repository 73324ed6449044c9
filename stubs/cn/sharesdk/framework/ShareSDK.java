package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the social sharing service's SDK: it shares nothing anywhere; it
 * keeps each share handed to it in {@link #shares} and logs it.
 */
public class ShareSDK {

	private static final String TAG = "ShareSDK";

	/** Every share handed over, oldest first: the params plus "platform". */
	public static final List<HashMap<String, Object>> shares = new ArrayList<HashMap<String, Object>>();

	public static void initSDK(Context context) {
		Log.d(TAG, "init " + context);
	}

	/**
	 * Hands one share to a platform ("Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone").
	 */
	public static void share(Context context, String platform, HashMap<String, Object> params) {
		HashMap<String, Object> share = new HashMap<String, Object>(params);
		share.put("platform", platform);
		shares.add(share);
		Log.d(TAG, "share " + share);
	}
}
