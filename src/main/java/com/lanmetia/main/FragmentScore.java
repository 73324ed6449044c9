/*
 * Shows a tabbed score screen. It asks the server for the stage list of the current event. It
 * builds one tab in a horizontal strip for each stage, and a ViewPager with one FragmentScoreList
 * page per stage, keyed by course id. Tab clicks, page swipes and popup picks all move the current
 * page and the underline indicator together, because each underline's view id equals its tab
 * index. initView must run before initData, because the request shows the loading overlay and its
 * listener fills the tab strip and the adapter.
 */
package com.lanmetia.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.ScoreStageList;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.score.FragmentScoreList;
import com.lanmetia.utils.MatrixPxDipUtil;
import com.lanmetia.utils.ToastUtil;
import com.lanmetia.views.RefreshLayout;
import com.lanmetia.views.SelectPopWindows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentScore extends Fragment implements RadioBtnRefresh, View.OnClickListener, ViewPager.OnPageChangeListener {

	private RefreshLayout swipeRefreshLayout;
	private ListView lvHome;

	private int mPageIndex = 0;
	private MyAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * tabTitles holds course ids used as page keys and tabTitleCh holds display names; both are
	 * filled in the same loop, so index i refers to the same stage in each.
	 */
	private ArrayList<String> tabTitles, tabTitleCh;
	/**
	 * Underline views, one per tab, each with its tab index as view id.
	 */
	private ArrayList<TextView> tbs;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout llContain;
	private int paddingHoriz, paddingVertical;
	/**
	 * Tab containers in strip order; the width of the first one is used as the scroll step in
	 * onPageSelected.
	 */
	private ArrayList<LinearLayout> lls;
	private int tabFlag;
	private ArrayList<ScoreStageList> scoreStageList;// 阶段列表
	private RelativeLayout rlLoading, rlNothingContent, rlNetErrorContent;
	private TextView tvNothingNotice, tvReloading;
	private SelectPopWindows mPopWindows;
	private ImageView imgDowmUp;

	/**
	 * Its parity tracks the popup: even means closed, so the next arrow click opens it; odd means
	 * open.
	 */
	private int popIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_score, container, false);
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			view = inflater.inflate(R.layout.fragment_score, container, false);
		} catch (InflateException e) {
		}
		// initView is called first because the data request touches the overlays and the pager
		// adapter it creates.
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		mPopWindows = new SelectPopWindows();

		rlLoading = (RelativeLayout) v.findViewById(R.id.rlLoading);
		rlNothingContent = (RelativeLayout) v.findViewById(R.id.rlNothingContent);
		tvNothingNotice = (TextView) v.findViewById(R.id.tvNothingNotice);
		rlNetErrorContent = (RelativeLayout) v.findViewById(R.id.rlNetErrorContent);
		imgDowmUp = (ImageView) v.findViewById(R.id.imgDowmUp);
		imgDowmUp.setOnClickListener(this);

		tvReloading = (TextView) v.findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlNetErrorContent.setVisibility(View.GONE);
				// Requests the stage list again 100 ms after the error overlay is hidden.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// 重新加载
						getStageList();
					}
				}, 100);
			}
		});
		horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
		llContain = (LinearLayout) v.findViewById(R.id.llContain);
		paddingHoriz = MatrixPxDipUtil.dip2px(getActivity(), 15);
		paddingVertical = MatrixPxDipUtil.dip2px(getActivity(), 9);
		mViewPager = (ViewPager) v.findViewById(R.id.viewPage);
		mViewPager.setOnPageChangeListener(this);
		// Keeps up to five pages on each side of the current one alive, so nearby score lists are
		// not rebuilt when switching tabs.
		mViewPager.setOffscreenPageLimit(5);
		// The child fragment manager is used because the pages are nested inside this fragment.
		FragmentManager fm = getChildFragmentManager();
		mPagerAdapter = new MyAdapter(fm);
		mViewPager.setAdapter(mPagerAdapter);

	}

	private void initData() {
		scoreStageList = new ArrayList<>();
		tabTitles = new ArrayList<String>();
		tabTitleCh = new ArrayList<String>();
		tbs = new ArrayList<>();
		lls = new ArrayList<LinearLayout>();
		getStageList();
	}

	/**
	 * Each tab is a quarter of the window width, so four fit on screen; its underline is a sixth
	 * of the width and 2 dp high. For example, on a 1080 px window a tab is 270 px wide and its
	 * underline 180 px. The container and the underline both get id i, which ties a click or page
	 * index back to the right indicator.
	 */
	void createTab(int size) {
		final int width = getActivity().getWindow().getDecorView().getWidth();
		for (int i = 0; i < size; i++) {
			TextView tv = new TextView(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setText(tabTitleCh.get(i));
			tv.setTextColor(getResources().getColor(R.color.black222222));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			tv.setPadding(paddingVertical + paddingVertical, paddingVertical, 0, paddingVertical);

			TextView tvBottom = new TextView(getActivity());
			ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(width / 6, MatrixPxDipUtil.dip2px(getActivity(), 2));
			tvBottom.setBackgroundColor(getResources().getColor(R.color.green_204976));
			tvBottom.setVisibility(View.INVISIBLE);
			tvBottom.setLayoutParams(params2);

			LinearLayout linearLayout = new LinearLayout(getActivity());
			ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(tv);
			linearLayout.addView(tvBottom);
			linearLayout.setId(i);
			// The "title" tag lets onClick tell tab containers apart from the drop-down arrow.
			linearLayout.setTag("title");
			linearLayout.setLayoutParams(params3);
			linearLayout.setOnClickListener(this);

			tbs.add(tvBottom);
			lls.add(linearLayout);
			tvBottom.setId(i);
			llContain.addView(linearLayout);
		}

		// Shows the first underline only when at least one tab exists, matching the pager's
		// initial page 0.
		if (size != 0) {
			tbs.get(0).setVisibility(View.VISIBLE);
		}

	}

	// 获取赛事列表
	private void getStageList() {
		rlLoading.setVisibility(View.VISIBLE);
		Map<Object, Object> map = new HashMap<>();
		// The only request parameter is the event id held by the application class.
		map.put("event_id", QhhApplication.EVENTID);
		QhhClient mQhhClient = new QhhClient();
		mQhhClient.getStageList(getTabListListen, map);
	}

	BasicHttpListener getTabListListen = new BasicHttpListener() {
		private JSONArray data;

		@Override
		public void onSuccess(JSONObject result) {
			rlLoading.setVisibility(View.GONE);
			try {
				// A response without a "data" array is routed to onFailure, which shows the
				// network error overlay.
				data = result.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			scoreStageList = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<ScoreStageList>>() {
			}.getType());
			// Titles are appended to the existing lists in stage order, which sets the tab and
			// page order.
			for (ScoreStageList scl : scoreStageList) {
				tabTitles.add(scl.getCourseId());
				tabTitleCh.add(scl.getCourseName());
			}

			// An empty list shows the "nothing" overlay; createTab(0) then adds no tabs and the
			// adapter reports zero pages.
			if (tabTitles.size() == 0) {
				rlNothingContent.setVisibility(View.VISIBLE);
			}

			createTab(tabTitleCh.size());
			// Makes the pager call getCount again, now that tabTitles has been filled.
			mPagerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			rlLoading.setVisibility(View.GONE);
			rlNothingContent.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.VISIBLE);
		}

	};

	@Override
	public void onRefresh(String which) {

	}

	/**
	 * Creates each page on demand from the course id at that position; FragmentPagerAdapter keeps
	 * the created fragments in the child fragment manager by position.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 返回Fragment
		 */
		@Override
		public Fragment getItem(int position) {
			return FragmentScoreList.newInstances(tabTitles.get(position));
		}

		@Override
		public int getCount() {
			return tabTitles == null ? 0 : tabTitles.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Scrolls the strip so the selected tab sits in the third visible slot. For example, with
		// tab width w, position 5 scrolls to 3w, so tab 3 is at the left edge and tab 5 is third.
		// Positions 0 to 2 scroll back to 0.
		if (position >= 3) {
			int offset = (position - 2) * lls.get(0).getWidth();
			horizontalScrollView.smoothScrollTo(offset, 0);
		} else {
			horizontalScrollView.smoothScrollTo(0, 0);
		}

		// Shows only the underline whose id equals the selected position.
		for (int i = 0; i < tbs.size(); i++) {
			if (position == tbs.get(i).getId()) {
				tbs.get(i).setVisibility(View.VISIBLE);
			} else {
				tbs.get(i).setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Handles tab containers: the id of the clicked container is its page index.
		if (v.getTag() != null && v.getTag().equals("title")) {
			tabFlag = v.getId();
			for (int i = 0; i < tbs.size(); i++) {
				if (v.getId() == tbs.get(i).getId()) {
					tbs.get(i).setVisibility(View.VISIBLE);
				} else {
					tbs.get(i).setVisibility(View.INVISIBLE);
				}
			}
			// Changing the page also runs onPageSelected, which scrolls the strip to keep the
			// chosen tab visible.
			mViewPager.setCurrentItem(tabFlag);
		}

		switch (v.getId()) {
		case R.id.imgDowmUp:
			// The popup lists the display names, so a chosen row position is also the page index.
			if (popIndex % 2 == 0) {
				mPopWindows.selectScoreStagePopupWindow(getActivity(), tabTitleCh,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

								ToastUtil.showShort(getActivity(), "选择赛:" + "：" + tabTitleCh.get(position));
								mViewPager.setCurrentItem(position);
								for (int i = 0; i < tbs.size(); i++) {
									if (position == tbs.get(i).getId()) {
										tbs.get(i).setVisibility(View.VISIBLE);
									} else {
										tbs.get(i).setVisibility(View.INVISIBLE);
									}
								}

								// Picking a row closes the popup, so popIndex is advanced to even
								// again and the next arrow click reopens it.
								popIndex++;
								mPopWindows.dismiss();
								imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_drop_down);
							}
						}, this);
				int px = MatrixPxDipUtil.dip2px(getActivity(), 15);
				mPopWindows.showAsDropDown(imgDowmUp, 0, 0);
				// Advances popIndex to odd so the next arrow click dismisses the popup.
				popIndex++;
			} else {
				mPopWindows.dismiss();
				popIndex++;
				imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_drop_down);
			}
			break;
		default:
			break;
		}
	}
}
