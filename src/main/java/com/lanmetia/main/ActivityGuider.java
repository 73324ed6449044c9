/*
 * Runs a swipeable guide of five pages, each a MyFragmentGuider built from the activity context
 * and its page index. The page-change listener records the scroll state so that onPageScrolled can
 * tell a user drag on the last page from a settling scroll. Dragging past that last page opens
 * MainActivity and finishes the guide. On destroy, the activity recycles and empties the static
 * bitmap list shared through MyFragmentGuider.
 */
package com.lanmetia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanmetia.R;

public class ActivityGuider extends FragmentActivity {

	private ViewPager mViewPager;
	private Intent intent;
	// 记录ViewPager的滑动状态
	private int pageState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_guider);
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.MyViewPager);
		ViewPagerAdapter myAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(myAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 在最后一页继续拖动时进入首页
				if (arg0 == 4 && arg2 == 0 && pageState == ViewPager.SCROLL_STATE_DRAGGING) {
					// Resetting the state to idle makes the next scroll callbacks of the same drag
					// fail the check, so MainActivity is started only once.
					pageState = ViewPager.SCROLL_STATE_IDLE;
					gotoMain();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Holds the latest state for onPageScrolled. Only a value of SCROLL_STATE_DRAGGING
				// here lets the last page leave the guide.
				pageState = arg0;
			}
		});

	}

	private void gotoMain() {
		Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		private Context ctx;

		public ViewPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			this.ctx = ctx;
		}

		@Override
		public Fragment getItem(int arg0) {
			return new MyFragmentGuider(ctx, arg0);

		}

		@Override
		public int getCount() {
			// Five pages means indices 0 to 4, which is why the exit check above tests index 4.
			return 5;
		}

	}

	@Override
	protected void onDestroy() {
		// The bitmaps live in a static list, so they outlive any one fragment. Clearing the list
		// after recycling keeps recycled bitmaps out of any later guide.
		for (int i = 0; i < MyFragmentGuider.bitmaps.size(); i++) {
			MyFragmentGuider.bitmaps.get(i).recycle();
		}
		MyFragmentGuider.bitmaps.clear();
		super.onDestroy();
	}

}
