package com.lanmetia.views;

import android.support.v4.app.Fragment;

/**
 * Fragment for ViewPager pages that loads its data only once the page is shown: lazyLoad() is
 * called whenever the page becomes visible to the user.
 */
public abstract class LazyFragment extends Fragment {
	/** Whether the page is currently the visible one. */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The hint can arrive before onCreateView, so lazyLoad may run before the fragment's views
		// exist. It runs on every return to the page, not just once.
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/** Loads the page's data; called each time the page becomes visible. */
	protected abstract void lazyLoad();
}
