package com.lanmetia.applications;

import android.content.Context;

/**
 * The phone's screen size, read once when the application starts.
 */
public class PhoneInfo {

	private static int screenWidth;

	/**
	 * Width is in pixels, read once; getScreenWidth returns 0 until this runs.
	 */
	static void init(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}
}
