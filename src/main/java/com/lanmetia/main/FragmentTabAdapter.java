package com.lanmetia.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the bottom tabs' fragments in one container as the RadioGroup's checked button changes:
 * the n-th button shows the n-th fragment and hides the others. Fragments are added once and then
 * only shown or hidden, never replaced or detached.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The list's order must match the RadioGroup's child order, because the n-th child shows the
	 * n-th fragment.
	 */
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * Shows fragments.get(index) at once; later checks of the group switch the fragment.
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// The first tab is shown before the listener is set, so the extra listener is not told
		// about it.
		showTab(index);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// This looks up the checked button's child index; an id matching no child, such as -1 when
		// the group is cleared, changes nothing.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup,
							checkedId, i);
				}
				break;
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragments.get(index);
		// A fragment is added only the first time; after that it is shown again with its views and
		// state intact.
		if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment);
		}
		// Fragments not yet added are skipped, since there is nothing to hide.
		for (int i = 0; i < fragments.size(); i++) {
			if (i != index && fragments.get(i).isAdded()) {
				ft.hide(fragments.get(i));
			}
		}
		ft.show(fragment);
		// commit runs asynchronously, and it throws if called after the activity's state has been
		// saved.
		ft.commit();
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * Told after a tab switch: the group, the checked button's id and the tab's index.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
