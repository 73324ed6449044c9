package com.lanmetia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the server's timestamps (Unix seconds as a string) into the date shown in lists.
 */
public class DataUtils {

	/**
	 * "1463011200" → "2016-05-12".
	 */
	public static String formatDate(String seconds) {
		// Seconds become milliseconds. The date uses the device's time zone, and a non-number
		// throws NumberFormatException.
		long time = Long.parseLong(seconds) * 1000;
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
