package com.lanmetia.views;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmetia.R;

/**
 * The app's pop-up windows: the share sheet, the year and stage pickers and the home
 * About/Settings menu. Each fills the screen; a tap on rlAll, the background, goes to the
 * caller's OnClickListener (the share sheet closes itself on a tap above it).
 */
public class SelectPopWindows extends PopupWindow {

	public SelectPopWindows() {
		super();
	}

	/** Share sheet (popu_select_share): its share buttons and tvCancel go to itemsOnClick. */
	public void CreateSharePopupWindowTwo(Activity context,
			OnClickListener itemsOnClick) {
		final View menuView = LayoutInflater.from(context).inflate(
				R.layout.popu_select_share, null);
		int[] ids = { R.id.tvCancel, R.id.share_weixin_friend,
				R.id.share_weixin_around, R.id.share_weibo, R.id.share_qq,
				R.id.share_qq_space, R.id.imgCopy };
		for (int id : ids) {
			menuView.findViewById(id).setOnClickListener(itemsOnClick);
		}
		// a tap above the sheet closes it
		menuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = menuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
		fillScreen(menuView);
	}

	/** Year list (layout_event_year) with checkedYear highlighted; rlAll goes to onClick. */
	public void selectEventYearPopupWindow(Activity context,
			ArrayList<String> years, OnItemClickListener itemClick,
			String checkedYear, OnClickListener onClick) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_event_year, null);
		ListView lvYear = (ListView) view.findViewById(R.id.lvYear);
		lvYear.setAdapter(new CheckedAdapter(context, R.layout.item_event_year,
				R.id.tvYearItem, years, checkedYear));
		lvYear.setOnItemClickListener(itemClick);
		view.findViewById(R.id.rlAll).setOnClickListener(onClick);
		fillScreen(view);
	}

	/** About/Settings menu (layout_home_about_setting); all its clicks go to onClick. */
	public void selectHomeAboutPopupWindow(Activity context,
			OnClickListener onClick) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_home_about_setting, null);
		int[] ids = { R.id.rlAll, R.id.llAbout, R.id.tvAbout, R.id.llSetting,
				R.id.tvSetting };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(onClick);
		}
		fillScreen(view);
	}

	/** Stage list (layout_event_score) with currentName checked; rlAll goes to onClick. */
	public void selectEventScorePopupWindow(Activity context,
			ArrayList<String> names, OnItemClickListener itemClick,
			String currentName, OnClickListener onClick) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_event_score, null);
		ListView lvStage = (ListView) view.findViewById(R.id.lvYear);
		lvStage.setAdapter(new CheckedAdapter(context,
				R.layout.item_event_score, R.id.tvEventCode, names, currentName));
		lvStage.setOnItemClickListener(itemClick);
		view.findViewById(R.id.rlAll).setOnClickListener(onClick);
		fillScreen(view);
	}

	/** Stage list without a current stage. */
	public void selectScoreStagePopupWindow(Activity context,
			ArrayList<String> names, OnItemClickListener itemClick,
			OnClickListener onClick) {
		selectEventScorePopupWindow(context, names, itemClick, null, onClick);
	}

	private void fillScreen(View view) {
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Rows of names; the row whose name equals checked gets the checked colour and shows its
	 * ivCheck mark if the row has one.
	 */
	private static class CheckedAdapter extends ArrayAdapter<String> {
		private int textId;
		private String checked;

		CheckedAdapter(Activity context, int resource, int textId,
				ArrayList<String> names, String checked) {
			super(context, resource, textId, names);
			this.textId = textId;
			this.checked = checked;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			boolean isChecked = getItem(position).equals(checked);
			((TextView) view.findViewById(textId)).setTextColor(getContext()
					.getResources().getColor(
							isChecked ? R.color.tab_checked : R.color.tab_title));
			View check = view.findViewById(R.id.ivCheck);
			if (check != null) {
				check.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
			}
			return view;
		}
	}
}
