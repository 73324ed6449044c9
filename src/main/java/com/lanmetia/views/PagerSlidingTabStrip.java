/*
 * setViewPager takes over the pager's page-change listener and builds one tab per page. As the
 * pager swipes, PageListener records the current page and its swipe fraction. It scrolls the strip
 * to follow that page and redraws, so onDraw can slide the indicator between the current tab and
 * the next. Every pager event is then passed to the listener set through setOnPageChangeListener.
 * Tapping a tab moves the pager, which drives the same path.
 */
package com.lanmetia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetia.R;

/**
 * Scrolling row of tabs over a ViewPager, one per page title, with an indicator line under the
 * current tab that follows the swipe. updateTextColor(position) colours the selected tab's text.
 * Attributes: pstsIndicatorColor, pstsUnderlineColor, pstsIndicatorHeight, pstsUnderlineHeight,
 * pstsTabPaddingLeftRight, pstsShouldExpand.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private final PageListener pageListener = new PageListener();
	/**
	 * Receives each pager event after the strip's own handling; null means nobody else listens.
	 */
	private OnPageChangeListener delegatePageListener;
	private Paint rectPaint;

	private int tabCount;
	private int currentPosition = 0;
	/**
	 * Swipe fraction from 0 toward the next page, set in onPageScrolled and read by onDraw.
	 */
	private float currentPositionOffset = 0f;
	/**
	 * Last scroll position applied, so an unchanged target causes no scrollTo call.
	 */
	private int lastScrollX = 0;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int tabPadding = 12;
	private int scrollOffset = 52;
	private int tabTextSize = 14;
	private boolean shouldExpand = false;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Without this, onDraw would not run, and the indicator and underline would not be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// These defaults turn from dp into pixels before the XML attributes are read, so an
		// attribute given there overrides the converted value. For example, indicatorHeight 3 at
		// density 2 becomes 6 px. tabTextSize stays in sp.
		indicatorHeight = dp(indicatorHeight);
		underlineHeight = dp(underlineHeight);
		tabPadding = dp(tabPadding);
		scrollOffset = dp(scrollOffset);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(
				R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(
				R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		indicatorHeight = a.getDimensionPixelSize(
				R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(
				R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		tabPadding = a.getDimensionPixelSize(
				R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		shouldExpand = a.getBoolean(
				R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	private int dp(int value) {
		// The cast truncates: 3 dp at density 1.5 gives 4.5, which becomes 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager, so other code must listen through
		// setOnPageChangeListener on the strip. The pager needs its adapter before this call.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** The listener that gets the pager's page changes passed on. */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** Builds one tab per page title of the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Needs setViewPager first, since it reads the pager's adapter.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// Puts the indicator and the selected colour on the pager's current page.
		currentPosition = pager.getCurrentItem();
		updateTextColor(currentPosition);
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// With shouldExpand, zero width and weight 1 split the strip equally among tabs; otherwise
		// each tab is as wide as its title plus padding.
		tabsContainer.addView(tab, position, shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
	}

	/** Gives the tab at position the selected text colour and the others the normal one. */
	public void updateTextColor(int position) {
		// The cast holds because addTab only ever adds TextViews.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources()
					.getColor(i == position ? R.color.tab_checked : R.color.tab_title));
		}
	}

	private void scrollToChild(int position, int offset) {
		// With no tabs, getChildAt would return null.
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest scrolls flush to the left edge; any other case keeps
		// scrollOffset pixels of room before it. With a tab left of 300 px and scrollOffset 104
		// px, the strip scrolls to 196.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// indicator under the current tab, moving towards the next one while swiping
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Mixes the two tabs' edges by the swipe fraction. With the current tab spanning
			// 0–100, the next 100–220 and an offset of 0.25, the line runs from 25 to 130.
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,
				rectPaint);

		// underline across the whole strip
		rectPaint.setColor(underlineColor);
		// Drawn after the indicator, so where the two overlap at the bottom, the underline colour
		// covers the indicator.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(),
				height, rectPaint);
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The scroll target moves by the swipe fraction of the current tab's width, so the
			// strip glides along with the finger.
			scrollToChild(position, (int) (positionOffset
					* tabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the swipe settles, the strip snaps to the current tab with no leftover
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Selection is only passed on; text colours change only through updateTextColor.
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
