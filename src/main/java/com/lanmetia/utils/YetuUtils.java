package com.lanmetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetia.applications.QhhApplication;

/**
 * Small app-wide checks that need no caller context.
 */
public class YetuUtils {

	/**
	 * True when a network is connected or connecting.
	 */
	public static boolean networkAvailable() {
		// This uses the application context, so no activity is needed; it requires the
		// ACCESS_NETWORK_STATE permission.
		ConnectivityManager cManager = (ConnectivityManager) QhhApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, and the result is false.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
