/*
 * Each method builds a toast and shows it at once; the two differ only in display length.
 */
package com.lanmetia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts in one call.
 */
public class ToastUtil {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
