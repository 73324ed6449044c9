package com.lanmetia.applications;

import android.util.Log;

/**
 * The app's log: each call joins its parts into one line under the tag "qhh".
 */
public class QhhLog {

	private static final String TAG = "qhh";

	public static void d(Object... parts) {
		Log.d(TAG, join(parts));
	}

	public static void i(Object... parts) {
		Log.i(TAG, join(parts));
	}

	public static void e(Object... parts) {
		Log.e(TAG, join(parts));
	}

	/**
	 * Each part is followed by one space, so the line ends with a space. A Throwable becomes its
	 * stack trace, and a null part prints as "null".
	 */
	private static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part)
					.append(' ');
		}
		return sb.toString();
	}
}
