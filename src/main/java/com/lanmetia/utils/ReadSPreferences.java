/*
 * Stores and reads string values in a named SharedPreferences file opened in private mode, with
 * the name fixed at construction.
 */
package com.lanmetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ReadSPreferences {
	public String PREFS_NAME;
	public Context context;

	public ReadSPreferences(Context ct, String prefsname) {
		context = ct;
		PREFS_NAME = prefsname;
	}

	public void WriteSharedPreferencesData(String strName, String strValue) {
		SharedPreferences AppSetting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, and its success flag is ignored.
		AppSetting.edit().putString(strName, strValue).commit();
	}

	public String ReadSharedPreferencesData(String strName) {
		SharedPreferences AppSetting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key yields an empty string.
		return AppSetting.getString(strName, "");
	}
}
