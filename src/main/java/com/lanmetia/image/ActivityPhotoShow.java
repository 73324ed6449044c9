/*
 * Pages through a list of image URLs, one fragment per URL. The intent supplies the list, the page
 * to open counting from 1, the total, and a source tag. Only the source "image" shows the counter.
 * The pager opens at currentNum - 1, and each page change rewrites the counter as position + 1.
 */
package com.lanmetia.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.photoshow.ImageDetailFragmentEvent;

import java.util.ArrayList;

/**
 * Swipeable full-size viewer. Each page is an ImageDetailFragmentEvent built from one URL in list.
 */
public class ActivityPhotoShow extends FragmentActivity {
	// 签到时需要add from 判断

	public static String from = "";
	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<String> list;
	private TextView tvCurrentNum;
	private TextView tvTotalNum;
	private ArrayList<View> listViews = null;
	int currentNum = 0;
	int totalNum = 0;
	int select_num = 0;

	private int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Static, and overwritten on each launch. The "from" extra is required, because equals is
		// called on it below.
		from = intent.getStringExtra("from");
		currentNum = intent.getIntExtra("currentNum", 0);
		totalNum = intent.getIntExtra("totalNum", 0);
		list = intent.getStringArrayListExtra("list");
		tvCurrentNum = (TextView) findViewById(R.id.tvCurrentNum);
		tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);

		if (from.equals("image")) {
			tvCurrentNum.setText(currentNum + "");
			tvTotalNum.setText("/" + totalNum);
			tvCurrentNum.setVisibility(View.VISIBLE);
			tvTotalNum.setVisibility(View.VISIBLE);

		} else {
			tvCurrentNum.setVisibility(View.GONE);
			tvTotalNum.setVisibility(View.GONE);
		}
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPageAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(adapter);
		// currentNum counts from 1, so a value of 3 opens item 2. A missing extra gives 0, which
		// becomes -1, and ViewPager clamps it to the first page.
		pager.setCurrentItem(currentNum - 1);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// The counter text is updated even when the counter is hidden.
			tvCurrentNum.setText((arg0 + 1) + "");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * A null list gives zero pages. Each page builds a new fragment from the URL at its position.
	 */
	public class MyPageAdapter extends FragmentPagerAdapter {

		public ArrayList<String> fileList;

		public MyPageAdapter(FragmentManager fragmentManager,
				ArrayList<String> list) {
			super(fragmentManager);
			this.fileList = list;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragmentEvent.newInstance(url);
		}
	}

}
