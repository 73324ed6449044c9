package com.baidu.autoupdatesdk;

import android.content.Context;

/**
 * Stand-in for the app-store update service: it never finds an update and ends the check at once.
 */
public class BDAutoUpdateSDK {

	public static void asUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
