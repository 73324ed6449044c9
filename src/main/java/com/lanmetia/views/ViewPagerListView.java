package com.lanmetia.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * ViewPager whose pages hold lists: while it is touched, the given parent is kept from taking
 * the touch, so horizontal swipes reach the pager.
 */
public class ViewPagerListView extends ViewPager {
	private ViewGroup nestedpParent;

	public ViewPagerListView(Context context) {
		super(context);
	}

	public ViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			nestedpParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
