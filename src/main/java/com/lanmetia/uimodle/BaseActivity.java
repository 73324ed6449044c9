package com.lanmetia.uimodle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanmetia.utils.ActivityManagerMine;

/**
 * Plain base activity for screens that draw their own header: it leaves setContentView alone, so
 * a subclass may set its layout before or after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The activity is registered so that exitAll can finish it later; nothing here removes it.
		ActivityManagerMine.getInstance().addActivity(this);
	}
}
