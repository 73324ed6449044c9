/*
 * A ViewPager whose paging can be switched off at run time: while noScroll is set, both touch
 * handlers return false, so the pager neither intercepts nor consumes gestures.
 */
package com.lanmetia.photoshow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * ViewPager that can be locked against scrolling and that swallows the
 * IllegalArgumentException / ArrayIndexOutOfBoundsException thrown from
 * onInterceptTouchEvent, logging them instead.
 */
public class HackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";
    /**
     * Starts false, so a new pager scrolls normally until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If either exception is caught, the method reports no interception, so the touch goes on
        // to the child instead of crashing.
        try {
            if (noScroll)
                return false;
            else
                return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "hacky viewpager error1");
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "hacky viewpager error2");
            return false;
        }
    }
}
