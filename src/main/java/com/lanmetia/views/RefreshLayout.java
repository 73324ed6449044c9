package com.lanmetia.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanmetia.R;

/**
 * SwipeRefreshLayout around a ListView or GridView that also loads more: pulling the list up at
 * its end calls OnLoadListener.onLoad(), and a ListView shows a "loading" footer (tag "dowm")
 * until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {
	private int mTouchSlop;
	private AbsListView mListView;
	private View mListViewFooter;
	private OnLoadListener mOnLoadListener;
	private float mYDown, mLastY;
	private boolean isLoading = false;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mListViewFooter = LayoutInflater.from(context).inflate(
				R.layout.item_loading_bar, null, false);
		// item clicks skip rows tagged "dowm"
		mListViewFooter.setTag("dowm");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				mListView = (AbsListView) getChildAt(i);
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getRawY();
			mLastY = mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (canLoad()) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/** A pull up, ending with the list's last row shown, while nothing loads. */
	private boolean canLoad() {
		return mOnLoadListener != null && !isLoading && !isRefreshing()
				&& mYDown - mLastY >= mTouchSlop && isBottom();
	}

	private boolean isBottom() {
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/** Starts or ends the load-more state; a ListView shows the footer meanwhile. */
	public void setLoading(boolean loading) {
		if (mListView instanceof ListView && loading != isLoading) {
			if (loading) {
				((ListView) mListView).addFooterView(mListViewFooter, null, false);
			} else {
				((ListView) mListView).removeFooterView(mListViewFooter);
			}
		}
		isLoading = loading;
	}

	public static interface OnLoadListener {
		public void onLoad();
	}
}
