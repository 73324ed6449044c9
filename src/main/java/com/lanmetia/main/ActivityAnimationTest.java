/*
 * Shows the activity_animation_test layout, setting the content view before passing creation on to
 * BaseActivity's onCreate.
 */
package com.lanmetia.main;

import android.os.Bundle;

import com.lanmetia.R;
import com.lanmetia.uimodle.BaseActivity;

public class ActivityAnimationTest extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_animation_test);
		super.onCreate(savedInstanceState);
	}

}
