/*
 * Shows an event's scores as swipeable tabs, with one child page per stage. onCreateView finds the
 * views and requests the stage list for QhhApplication.EVENTID. On success, getTabListListen fills
 * the parallel lists tabTitles (course ids) and tabTitleCh (names). It then binds a new
 * MyPagerAdapter, which reads those lists, to the pager and the tab strip. A dropdown icon opens a
 * popup of stage names for jumping to a page, and the parity of popIndex tracks whether that popup
 * is open. An EventYearSelect posted on EventBus removes the child pages and reloads the stage
 * list.
 */
package com.lanmetia.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.entity.ScoreStageList;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.score.SuperAwesomeCardFragment;
import com.lanmetia.views.PagerSlidingTabStrip;
import com.lanmetia.views.SelectPopWindows;
import com.lanmetia.views.ViewPagerListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Recycle")
public class FragmentScoreNew extends Fragment implements
RadioBtnRefresh, View.OnClickListener {
	/**
	 * Bound to mViewPager again after each successful load; its page-change listener recolours
	 * titles and logs analytics.
	 */
	private PagerSlidingTabStrip tabs;
	/** 滑动的ViewPage */
	private ViewPagerListView mViewPager;
	private ArrayList<LinearLayout> lls;
	private ArrayList<TextView> tbs;
	private ListView lvHome;
	private MyPagerAdapter mPagerAdapter;
	private int tabFlag;
	private SelectPopWindows mPopWindows;
	private int mPageIndex = 0;
	private RelativeLayout rlNothingContent;
	private RelativeLayout rlLoading;
	private TextView tvReloading;
	private RelativeLayout rlContent;
	private RelativeLayout rlNetErrorContent;
	/**
	 * Replaced wholesale by the parsed response on every successful load.
	 */
	private ArrayList<ScoreStageList> scoreStageList;
	/**
	 * Course ids, index-aligned with the display names in tabTitleCh; both lists must keep the
	 * same length, since the adapter takes its count from this one and its titles from the other.
	 */
	private ArrayList<String> tabTitles;
	private ArrayList<String> tabTitleCh;
	private ImageView imgDowmUp;
	/**
	 * Both rotations turn the icon half a turn around its centre over 500 ms, in opposite
	 * directions; fillAfter keeps the end angle after the animation stops.
	 */
	private RotateAnimation aniDown;
	private RotateAnimation aniUp;
	private TextView tvNothingNotice;
	private RelativeLayout tvImgDowm;
	/**
	 * Even means the popup is closed and odd means it is open; every open, close, item pick or
	 * rlAll click adds one, for example 0 → open → 1 → pick → 2.
	 */
	private int popIndex=0;
	private final Handler handler = new Handler();
	// 0: 下拉图标, 1: 收起图标
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_drop_down);
				break;
			case 1:
				imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_pull);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_score_new, container, false);
		//这里检查是否存在以前存在的view
				if (view != null) {
					ViewGroup parent = (ViewGroup) view.getParent();
					if (parent != null) {
						//如果老的view不为空，则把当前要显示的view从他父view上移除，否则会报：The specified child already has a parent
						parent.removeView(view);
					}
				}

				//以下是真正初始化view并返回
				try {
					view = inflater.inflate(R.layout.fragment_score_new, container, false);
				} catch (InflateException e) {

				}
				// Registered on the first onCreateView and unregistered only in onDestroy; a view
				// made again for the same fragment keeps that registration.
				if (!EventBus.getDefault().isRegistered(this))
					EventBus.getDefault().register(this);
		// initView must run first, because getStageList and its listener use the views it finds.
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		rlContent=(RelativeLayout) v.findViewById(R.id.rlContent);
		tvImgDowm=(RelativeLayout) v.findViewById(R.id.tvImgDowm);
		tvImgDowm.setOnClickListener(this);
		scoreStageList = new ArrayList<ScoreStageList>();
		tabTitles = new ArrayList<String>();
		tabTitleCh = new ArrayList<String>();
		tbs = new ArrayList<TextView>();
		lls = new ArrayList<LinearLayout>();
		mPopWindows = new SelectPopWindows();
		mPopWindows.setAnimationStyle(R.style.exitAnimation);// 设置动画
		rlLoading = (RelativeLayout) v.findViewById(R.id.rlLoading);
		rlNothingContent = (RelativeLayout) v.findViewById(R.id.rlNothingContent);
		tvNothingNotice =(TextView) v.findViewById(R.id.tvNothingNotice);
		tvNothingNotice.setText(getString(R.string.str_no_event_score));
		rlNetErrorContent = (RelativeLayout) v.findViewById(R.id.rlNetErrorContent);
		imgDowmUp=(ImageView) v.findViewById(R.id.imgDowmUp);
		aniDown = new RotateAnimation(0, 180,
	        Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	        aniDown.setDuration(500);
	        aniDown.setFillAfter(true);
	        
	        aniUp = new RotateAnimation(0, -180,
			        Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	        aniUp.setDuration(500);
	        aniUp.setFillAfter(true);
	        imgDowmUp.setOnClickListener(this);
		tvReloading = (TextView) v.findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlNetErrorContent.setVisibility(View.GONE);
				// Hides the error panel, then posts the request 100 ms later on a Handler created
				// on the click's thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getStageList();
					}
				}, 100);
			}
		});
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		mViewPager=(ViewPagerListView) v.findViewById(R.id.viewPage);
		mViewPager.setNestedpParent((ViewGroup) mViewPager.getParent());
		// Keeps up to five pages on each side of the current one alive, so nearby stage pages are
		// not rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(5);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabs.updateTextColor(position);
				HashMap<String,String> map=new HashMap<String, String>();
			       map.put("stage", position+"");
			       map.put("year", QhhApplication.YEAR);
			       map.put("action", "点击");
			       MobclickAgent.onEvent(getActivity(), "score", map);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initData() {
		getStageList();

	};

	/**
	 * Shared by initial load, the reload button and the year-change event; the result arrives in
	 * getTabListListen.
	 */
	private void getStageList() {
		rlLoading.setVisibility(View.VISIBLE);
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", QhhApplication.EVENTID);
		QhhClient client = new QhhClient();
		client.getStageList(getTabListListen, map);
	}

	BasicHttpListener getTabListListen = new BasicHttpListener() {
		private JSONArray data;

		@Override
		public void onSuccess(JSONObject result) {
			rlLoading.setVisibility(View.GONE);
			rlNothingContent.setVisibility(View.GONE);
			try {
				// A missing or non-array "data" is routed to onFailure, which shows the
				// network-error panel with its reload button.
				data = result.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			scoreStageList = new Gson().fromJson(
					data.toString(),
					new TypeToken<ArrayList<ScoreStageList>>() {
					}.getType());

			// Cleared first so a reload after a year change or retry does not append to the
			// previous titles.
			tabTitles.clear();
			tabTitleCh.clear();
			for (ScoreStageList scl : scoreStageList) {
				tabTitles.add(scl.getCourseId());
				tabTitleCh.add(scl.getCourseName());
			}
			// With no stages, the empty notice shows but two placeholder tabs (ids "1" and "2")
			// are still added, so the pager has pages to display.
			if (tabTitles.size() == 0) {
				rlNothingContent.setVisibility(View.VISIBLE);
				tabTitles.add("1");
				tabTitleCh.add("第一赛段");
				tabTitles.add("2");
				tabTitleCh.add("第2赛段");
			}
			try {
				// Kept in fm so the year-change handler can remove the pages this adapter created;
				// an exception while binding is caught and dropped.
				fm = getChildFragmentManager();
				mPagerAdapter = new MyPagerAdapter(fm);
				mViewPager.setAdapter(mPagerAdapter);
				tabs.setViewPager(mViewPager);
				// A new adapter starts at page 0, so the first title is highlighted.
				tabs.updateTextColor(0);
				mPagerAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		};

		@Override
		public void onFailure(int errCode, String errMsg) {
			rlLoading.setVisibility(View.GONE);
			rlNothingContent.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * Reads the fragment's lists live rather than copying them, so they must not change without
	 * notifyDataSetChanged.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fms) {
			super(fms);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitleCh.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return SuperAwesomeCardFragment
					.newInstances(tabTitles.get(position),tabTitleCh.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	public FragmentManager fm;

	@Override
	public void onRefresh(String which) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgDowmUp:
		case R.id.tvImgDowm:
			// Nothing to pick while the stages are loading or after they failed to load.
			if(tabTitleCh.size()==0){
				break;
			}
			// Even count: opens the popup listing tabTitleCh with the current page's name passed
			// in. This fragment is passed too, and its onClick also handles rlAll.
			if(popIndex%2==0){
			    mPopWindows.selectEventScorePopupWindow(getActivity(), tabTitleCh, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					// The popup lists tabTitleCh in order, so the picked row position is also the
					// page index.
					mViewPager.setCurrentItem(position);
					tabs.updateTextColor(position);
					HashMap<String,String> map=new HashMap<String, String>();
				       map.put("stage", position+"");
				       map.put("year", QhhApplication.YEAR);
				       map.put("action", "下拉选择");
				       MobclickAgent.onEvent(getActivity(), "score", map);
				    mPopWindows.dismiss();
				    // Brings the count back to even, matching the popup it just dismissed.
				    popIndex++;
				    imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_pull);
				    imgDowmUp.startAnimation(aniDown);
				}
				},tabTitleCh.get(mViewPager.getCurrentItem()),this);
			    mPopWindows.setFocusable(true);
			    // No gravity and a zero offset place it at the window's top-left corner.
			    mPopWindows.showAtLocation(imgDowmUp, Gravity.NO_GRAVITY, 0, 0);
			    imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_drop_down);
			    imgDowmUp.startAnimation(aniUp);
			    popIndex++;
			}else{
				// Odd count: the popup is open, so this click closes it and flips the icon back.
				mPopWindows.dismiss();
				popIndex++;
				imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_pull);
				 imgDowmUp.startAnimation(aniDown);
			}
			break;
		// Closes the popup the same way the odd-count branch does.
		case R.id.rlAll:
			mPopWindows.dismiss();
			imgDowmUp.setBackgroundResource(R.drawable.icon_achievement_pull);
			imgDowmUp.startAnimation(aniDown);
			popIndex++;
			break;
		default:
			break;
		}
	}
	@Subscribe
	public void onEventMainThread(EventYearSelect eventYearSelect) {
		if(fm!=null){
			List<Fragment> fragments= fm.getFragments();
			if(fragments !=null){
				for(int i=0;i<fragments.size();i++){
					if(fragments.get(i)!=null){
						fm.beginTransaction().remove(fragments.get(i)).commit();
					}
				}
			}
		}
		initData();
	}
	@Override
	public void onDestroy() {
		// Matches the registration made in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
