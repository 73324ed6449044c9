/*
 * Hosts two tabs, an image list and a video list, in a ViewPager, with a sliding indicator line
 * under the tab labels. Tapping a tab label or swiping both end in onPageSelected, which recolours
 * the labels, animates the line and logs a swipe event. A tap raises isClick around setCurrentItem
 * so that the same selection is not also logged as a swipe, since the tap logs its own click
 * event. Page order matters: index 0 is images and index 1 is videos, and both the click handler
 * and the listener rely on that.
 */
package com.lanmetia.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.image.FragmentImageList;
import com.lanmetia.image.FragmentVideoList;
import com.lanmetia.utils.MatrixPxDipUtil;
import com.lanmetia.utils.MyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影像：图片与视频
 */

public class FragmentImage extends Fragment implements View.OnClickListener, RadioBtnRefresh {

	private View view;
	private ViewPager mPager;

	private ArrayList<Fragment> fragmentList;
	private FragmentImageList fImage;
	private FragmentVideoList fVideo;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private RelativeLayout rlImage, rlVideo;
	private TextView tvImage, tvVideo;
	private ImageView imgLine;
	private boolean isSelected = false;
	/**
	 * currIndex keeps the last selected page. offset and leftMarginStart are pixel positions
	 * derived from the screen width.
	 */
	private int currIndex, offset, screenWidth = 0, leftMarginStart = 0;
	private boolean firstTime = true, isClick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_image, container, false);
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// A second inflation replaces the first view. If it throws InflateException, the first
		// inflated view is kept and used.
		try {
			view = inflater.inflate(R.layout.fragment_image, container, false);
		} catch (InflateException e) {
		}
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		rlImage = (RelativeLayout) view.findViewById(R.id.rlImage);
		tvImage = (TextView) view.findViewById(R.id.tvImage);
		rlImage.setOnClickListener(this);
		imgLine = (ImageView) view.findViewById(R.id.imgLine);
		rlVideo = (RelativeLayout) view.findViewById(R.id.rlVideo);
		tvVideo = (TextView) view.findViewById(R.id.tvVideo);
		rlVideo.setOnClickListener(this);
		fragmentList = new ArrayList<Fragment>();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Worked example: a 1080 px wide screen at density 3 gives 540 − 165 = 375 px.
		offset = (screenWidth / 2) - MatrixPxDipUtil.dip2px(getActivity(), 55);// 计算偏移量
		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		fImage = new FragmentImageList();
		fVideo = new FragmentVideoList();
		fragmentList.add(fImage);
		fragmentList.add(fVideo);
		// Uses the child fragment manager, because these pages are nested inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "默认");
		map.put("year", QhhApplication.YEAR);
		// Logs the default album view once each time the view is built, before any tap or swipe.
		MobclickAgent.onEvent(getActivity(), "albumVideo_album", map);

		initTabLineWidth();// 设置滑动条的起始位置

	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) imgLine.getLayoutParams();
		// Half the width minus 77 dp. On a 1080 px screen at density 3, that is 540 − 231 = 309
		// px, which puts the line under the image tab.
		leftMarginStart = (screenWidth / 2) - MatrixPxDipUtil.dip2px(getActivity(), 77);
		lp.leftMargin = leftMarginStart;
		imgLine.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlImage:
			// setCurrentItem calls onPageSelected from within this call when the page actually
			// changes, so isClick is true for exactly that callback. Resetting it right after
			// keeps later swipes logged.
			isClick = true;
			tvImage.setTextColor(getResources().getColor(R.color.white));
			tvVideo.setTextColor(getResources().getColor(R.color.gray_bababa));
			mPager.setCurrentItem(0);
			isClick = false;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "点击");
			map.put("year", QhhApplication.YEAR);
			MobclickAgent.onEvent(getActivity(), "albumVideo_album", map);
			break;
		case R.id.rlVideo:
			// Same guard as the image tab, for the video page.
			isClick = true;
			tvImage.setTextColor(getResources().getColor(R.color.gray_bababa));
			tvVideo.setTextColor(getResources().getColor(R.color.white));
			mPager.setCurrentItem(1);
			isClick = false;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("action", "点击");
			maps.put("year", QhhApplication.YEAR);
			MobclickAgent.onEvent(getActivity(), "albumVideo_video", maps);
			break;

		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			if (currIndex == 0) {
				int one = offset * arg0;
			} else {
				int one = offset * arg0;
				int two = (screenWidth / 2) + MatrixPxDipUtil.dip2px(getActivity(), 55);
			}
			if (arg0 == 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "左滑");
				map.put("year", QhhApplication.YEAR);
				// A tap on the tab selects the page too; it has logged its own 点击 event.
				if (!isClick) MobclickAgent.onEvent(getActivity(), "albumVideo_album", map);
				// The translation runs relative to the line's laid-out position at
				// leftMarginStart. Example: with tvVideo left at 600 and a line width of 100, it
				// moves from 1296 px to 4 px, back under the image tab.
				animation = new TranslateAnimation((tvVideo.getLeft() * 2)+imgLine.getWidth()-4, 4, 0, 0);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "右滑");
				map.put("year", QhhApplication.YEAR);
				if (!isClick) MobclickAgent.onEvent(getActivity(), "albumVideo_video", map);
				// This is the reverse of the page-0 animation. It starts from 4 px and moves to
				// the video tab position.
				animation = new TranslateAnimation(4, (tvVideo.getLeft() * 2)+imgLine.getWidth()-4, 0, 0);
			}

			if (arg0 == 0) {
				tvImage.setTextColor(getResources().getColor(R.color.white));
				tvVideo.setTextColor(getResources().getColor(R.color.gray_bababa));
			} else {
				tvImage.setTextColor(getResources().getColor(R.color.gray_bababa));
				tvVideo.setTextColor(getResources().getColor(R.color.white));
			}
			// Records the newly selected page.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The slide takes 200 ms. fillAfter holds the line where it stops, because its layout
			// margin never changes.
			animation.setDuration(200);
			imgLine.startAnimation(animation);
		}

	}

	@Override
	public void onRefresh(String which) {

	}

}
