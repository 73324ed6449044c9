package com.lanmetia.utils;

import android.content.Context;

/**
 * Converts dp to pixels and gives the screen width.
 */
public class MatrixPxDipUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The result is rounded to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, which
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
