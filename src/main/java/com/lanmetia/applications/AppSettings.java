package com.lanmetia.applications;

import android.content.Context;

/**
 * The app's persistent settings, kept in the SharedPreferences file "settings".
 */
public class AppSettings {

	private static final AppSettings instance = new AppSettings();

	/**
	 * apply() updates the in-memory values at once and writes the file later, so a crash right
	 * after can lose the write.
	 */
	public static AppSettings getInstance() {
		return instance;
	}

	public void putString(Context context, String key, String value) {
		context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value)
				.apply();
	}
}
