package com.lanmetia.home;

import android.os.Bundle;

import com.lanmetia.R;
import com.lanmetia.uimodle.ModelActivity;

/**
 * Technical support page: who built the app and how to reach them (static text).
 */
public class ActivityAboutYetu extends ModelActivity {

	/**
	 * No data is loaded here; the page shows only its layout and title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_yetu);
		setCenterTitle(0, getString(R.string.str_about_yetu));
	}
}
