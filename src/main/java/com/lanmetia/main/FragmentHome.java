/*
 * Runs the home screen: a paged list of events for one selected year, headed by an auto-advancing
 * banner carousel and a strip of rotating shop titles. onCreateView registers on EventBus and runs
 * initData and then initUI; initUI builds the header views and sends the ad, year and banner
 * requests. The year reply picks the checked year and stores its event id in
 * QhhApplication.EVENTID, then loads page 1. The banner reply rebuilds the headers, attaches the
 * list adapter and starts the carousel loop. Pull-to-refresh, load-more, the year popup and an
 * EventSelect post all end in getHomeDataList, and mPageIndex, isRefresh and changeYear decide
 * whether a reply replaces the rows or appends to them.
 */
package com.lanmetia.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventSelect;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.entity.GuanggaoEntity;
import com.lanmetia.entity.HomeBannerEntity;
import com.lanmetia.entity.HomeEntity;
import com.lanmetia.entity.HomeEntityList;
import com.lanmetia.entity.HomeYear;
import com.lanmetia.home.ActivityAbout;
import com.lanmetia.home.ActivityEventDetail;
import com.lanmetia.home.ActivitySearchEvent;
import com.lanmetia.home.ActivitySetting;
import com.lanmetia.image.ActivityVideoDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.utils.DataUtils;
import com.lanmetia.utils.MatrixPxDipUtil;
import com.lanmetia.views.RefreshLayout;
import com.lanmetia.views.RefreshLayout.OnLoadListener;
import com.lanmetia.views.SelectPopWindows;
import com.lanmetia.widge.ChildViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the year, search and about/setting controls, and as the
 * page-change listener of the banner pager; its onItemClick and onRefresh bodies are empty, since
 * list rows use their own listener.
 */
public class FragmentHome extends Fragment implements OnItemClickListener, OnPageChangeListener, RadioBtnRefresh,
		OnClickListener {
	private ListView lvHome;
	protected boolean clear2refresh;
	private Handler mHandler;
	private ChildViewPager childViewPager;
	private TextView tvNothingNotice;
	private TextView txtEvent;
	private RelativeLayout rlNothingContent;
	private RelativeLayout rlNetErrorContent;
	private TextView tvReloading;
	private TextView tvYear;// 下拉
	private ImageView imgUpDown;
	private ImageView imgSearch;
	private LinearLayout llYear;// 年份筛选
	/**
	 * While true, autoRun may post the banner loop; banneRunnable clears it on first run and
	 * onResume sets it back.
	 */
	private boolean isFirstRun = true;
	private boolean hasNext = false;// 是否有下一页
	/**
	 * Set while the user drags the banner or the fragment is paused; banneRunnable skips its
	 * advance while it is true but still reschedules itself.
	 */
	private boolean isDragging = false;
	private RelativeLayout rlAboutSetting;
	private View hearView;
	private View hearViewGuanggao;
	private View hearViewGuganggaoText;
	private ImageView imgBannerLoading;
	private LinearLayout llAbout;
	private LinearLayout llSetting;
	private TextView tvAbout;
	private TextView tvSetting;
	private PopupWindow pop;
	private View footerView;// 加载更多footer
	private View footerViewText;
	private ImageView imgAboutSetting;
	private RotateAnimation aniDown;
	private RotateAnimation aniUp;
	private SelectPopWindows mPopWindows;
	private SelectPopWindows mPopWindowsAbout;
	private BannerAdapter pagerAdapter;
	private ArrayList<ImageView> dotArrayList;
	/**
	 * Index of the first ad title that the next setView call shows; it moves forward two titles
	 * per tick and wraps to 0.
	 */
	private int mCurrPos = 0;
	private ViewFlipper vfGuanggao;
	private TextView tvGuanggaoOneTitle;
	private TextView tvGuanggaoTwoTitle;
	/**
	 * Page opened when the ad header is tapped; the ad reply replaces it with the store URL it
	 * carries.
	 */
	private String guanggaoUrl = "https://wap.koudaitong.com/v2/showcase/homepage?alias=exampleshop";
	private ArrayList<String> GuanggaoTitleList;
	private ArrayList<HomeEntityList> homeEntityList;
	private EventListAdapter mlEventListAdapter;
	private RelativeLayout ballView;
	private ArrayList<String> listYear;
	private RefreshLayout swipeRefreshLayout;
	/**
	 * Pages start at 1 and hold mLimit rows, so load-more only asks for page n when exactly (n -
	 * 1) * mLimit rows are already loaded.
	 */
	private int mPageIndex = 1;
	private int mLimit = 10;
	/** list第一项下拉 点击实体 */
	private ArrayList<HomeBannerEntity> homeBannerEntity;
	private ArrayList<HomeYear> homeYearList;
	/**
	 * Parity counter shared by the year popup and the about/setting popup: an even value means the
	 * next year tap opens the popup, an odd value means it closes it.
	 */
	private int yearPopIndex = 0;
	/** 当前选中年份 */
	private String checkedYear = "2016";
	/**
	 * Tells getHomeListen to clear the rows before adding the reply; it is reset before parsing,
	 * so it applies to one reply only.
	 */
	private boolean isRefresh = false;
	/**
	 * Set when a year is picked, so that setHomeList clears the old year's rows; both outcomes of
	 * getHomeListen reset it.
	 */
	private boolean changeYear = false;
	private HomeEntity homeEntity;
	private int dotCount = 5;
	private ArrayList<String> listEventId;
	private EventYearSelect eventYearSelect;
	private ImageLoader imageLoader;
	private ArrayList<Integer> timeTag;
	private View view;
	private Timer guanggaoTimer;

	@SuppressLint("HandlerLeak")
	private Handler mHandlerlv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				swipeRefreshLayout.setRefreshing(false);
				mlEventListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them from saved
	 * state.
	 */
	@SuppressLint("ValidFragment")
	public FragmentHome() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			view = inflater.inflate(R.layout.fragment_home, container, false);
		} catch (InflateException e) {
		}
		// The matching unregister in onDestroyView keeps each view lifetime to one EventBus
		// registration.
		EventBus.getDefault().register(this);
		// initData has to come first: initUI's listeners and the network replies it triggers use
		// the lists, popups and animations that initData creates.
		initData();
		initUI(view);
		return view;
	}

	@SuppressLint("ResourceAsColor")
	private void initUI(View view) {
		ballView = (RelativeLayout) view.findViewById(R.id.rlLoading);
		llYear = (LinearLayout) view.findViewById(R.id.llYear);
		imgAboutSetting = (ImageView) view.findViewById(R.id.imgAboutSetting);
		imgAboutSetting.setOnClickListener(this);
		imgAboutSetting.setOnTouchListener(touchListener);
		tvYear = (TextView) view.findViewById(R.id.tvYear);
		imgUpDown = (ImageView) view.findViewById(R.id.imgUpDown);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		llYear.setOnClickListener(this);
		tvYear.setOnClickListener(this);
		imgUpDown.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		rlNothingContent = (RelativeLayout) view
				.findViewById(R.id.rlNothingContent);
		tvNothingNotice = (TextView) view.findViewById(R.id.tvNothingNotice);
		tvNothingNotice.setText(getString(R.string.str_no_event_news));
		rlNetErrorContent = (RelativeLayout) view
				.findViewById(R.id.rlNetErrorContent);// 网络异常
		tvReloading = (TextView) view.findViewById(R.id.tvReloading);// 重新加载
		rlAboutSetting = (RelativeLayout) view
				.findViewById(R.id.rlAboutSetting);
		rlAboutSetting.setOnClickListener(this);
		rlAboutSetting.setOnTouchListener(touchListener);
		tvReloading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rlNetErrorContent.setVisibility(View.GONE);
				Handler h = new Handler();
				// The reload is delayed 100 ms after hiding the error panel. It resets to page 1
				// and refetches the year (whose reply loads the list), banners and shop titles.
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPageIndex = 1;
						getYear();
						getBannerList();
						getGuanggao();
					}
				}, 100);
			}
		});
		lvHome = (ListView) view.findViewById(R.id.lvHome);
		lvHome.setDivider(null);
		// With both the banner and ad headers present, getHeaderViewsCount() is 2, so position 2
		// maps to homeEntityList index 0.
		lvHome.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent eventDetailIntent = new Intent(getActivity(),
						ActivityEventDetail.class);
				// Position 0 is a header row; list rows come after all the header rows.
				if (position != 0) {// 首页item点击
					eventDetailIntent.putExtra("title", homeEntityList
							.get(position - lvHome.getHeaderViewsCount()).getTitle());
					eventDetailIntent.putExtra("url", homeEntityList
							.get(position - lvHome.getHeaderViewsCount()).getUrl());
					eventDetailIntent.putExtra("shareUrl", homeEntityList
							.get(position - lvHome.getHeaderViewsCount()).getShareUrl());
					eventDetailIntent.putExtra("content", homeEntityList
							.get(position - lvHome.getHeaderViewsCount()).getContent());
					eventDetailIntent.putExtra("img", homeEntityList
							.get(position - lvHome.getHeaderViewsCount()).getAppImage());
					startActivity(eventDetailIntent);
				} else {// item0点击
					// The pager reports many virtual pages, so its current item is reduced modulo
					// the banner count; for example, 3 banners and item 89 give 89 % 3 = 2, the
					// third banner. If the row's tag equals "dowm", or there are no banners, every
					// extra stays an empty string.
					String title = "";
					String activeUrl = "";
					String shareUrl = "";
					String content = "";
					String img = "";
					if (homeBannerEntity.size() > 1) {
						if (!view.getTag().equals("dowm")) {
							title = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getBannerTitle();
							activeUrl = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getLinkUrl();
							shareUrl = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getShareUrl();
							content = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getBannerTitle();
							img = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getImageUrl();
						}
					} else if (homeBannerEntity.size() == 1) {
						title = homeBannerEntity.get(0).getBannerTitle();
						activeUrl = homeBannerEntity.get(0).getLinkUrl();
						shareUrl = homeBannerEntity.get(0).getShareUrl();
						content = homeBannerEntity.get(0).getBannerTitle();
						img = homeBannerEntity.get(
								childViewPager.getCurrentItem()
										% homeBannerEntity.size())
								.getImageUrl();
					}
					eventDetailIntent.putExtra("title", title);
					eventDetailIntent.putExtra("url", activeUrl);
					eventDetailIntent.putExtra("shareUrl", shareUrl);
					eventDetailIntent.putExtra("content", content);
					eventDetailIntent.putExtra("img", img);
					startActivity(eventDetailIntent);
				}
			}
		});
		swipeRefreshLayout = (RefreshLayout) view
				.findViewById(R.id.swipeLayout);
		// The spinner is drawn between offsets 100 and 200 px, in large size, with white arrows.
		swipeRefreshLayout
				.setProgressBackgroundColor(R.color.green_204976);
		swipeRefreshLayout.setProgressViewOffset(true, 100, 200);
		swipeRefreshLayout.setColorScheme(R.color.white, R.color.white,
				R.color.white, R.color.white);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						mPageIndex = 1;
						isRefresh = true;
						getHomeDataList(true);
					}
				});
		swipeRefreshLayout.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				// The page is incremented before the check. With mLimit 10 and 10 rows loaded,
				// mPageIndex becomes 2 and 10 == (2 - 1) * 10, so page 2 is fetched. With only 7
				// rows the check fails and the load spinner is simply stopped, because the last
				// page came back short.
				mPageIndex++;
				if (homeEntityList.size() == (mPageIndex - 1) * mLimit) {
					isRefresh = false;
					getHomeDataList(true);// 无刷新ui效果
				} else {
					swipeRefreshLayout.setLoading(false);
				}
			}
		});
		initBanner(lvHome);
		getYear();
		getBannerList();
	}

	/**
	 * Builds the empty collections before any reply can fill them, and the two arrow animations:
	 * each turns 180 degrees about the view's centre over 500 ms, in opposite directions, and
	 * keeps its end pose because fillAfter is set.
	 */
	private void initData() {
		eventYearSelect = new EventYearSelect();
		homeYearList = new ArrayList<HomeYear>();
		homeBannerEntity = new ArrayList<HomeBannerEntity>();
		homeEntityList = new ArrayList<HomeEntityList>();
		listYear = new ArrayList<String>();
		listEventId = new ArrayList<String>();
		mPopWindows = new SelectPopWindows();
		mPopWindows.setFocusable(false);
		mPopWindowsAbout = new SelectPopWindows();
		mPopWindowsAbout.setFocusable(false);
		imageLoader = ImageLoader.getInstance();
		mHandler = new Handler();
		checkedYear = QhhApplication.EVENTID;
		aniDown = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		aniDown.setDuration(500);
		aniDown.setFillAfter(true);
		aniUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		aniUp.setDuration(500);
		aniUp.setFillAfter(true);
	}

	/**
	 * Inflates the three header views and sets up the banner pager and its five indicator dots.
	 * The banner header and pager are sized to screen width by half of it; a 1080 px wide screen
	 * gives 1080 × 540. The pager uses the child fragment manager because its pages are fragments
	 * nested in this one.
	 */
	private void initBanner(ListView reallListView) {
		hearView = getActivity().getLayoutInflater().inflate(
				R.layout.item_event_banner, null);
		hearViewGuanggao = getActivity().getLayoutInflater().inflate(
				R.layout.layout_guanggao, null);
		hearViewGuganggaoText = getActivity().getLayoutInflater().inflate(
				R.layout.layout_guanggao_text, null);
		vfGuanggao = (ViewFlipper) hearViewGuanggao
				.findViewById(R.id.vfGuanggao);
		tvGuanggaoOneTitle = (TextView) hearViewGuganggaoText
				.findViewById(R.id.tvOne);
		tvGuanggaoTwoTitle = (TextView) hearViewGuganggaoText
				.findViewById(R.id.tvTwo);
		GuanggaoTitleList = new ArrayList<String>();
		hearViewGuanggao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent guanggao = new Intent(getActivity(),
						ActivityVideoDetail.class);
				guanggao.putExtra("url", guanggaoUrl);
				startActivity(guanggao);
			}
		});
		// Sent only after vfGuanggao and the two title views are found, because its reply starts
		// the timer that writes into them.
		getGuanggao();
		childViewPager = (ChildViewPager) hearView
				.findViewById(R.id.childViewPager);
		hearView.setLayoutParams(new AbsListView.LayoutParams(MatrixPxDipUtil
				.getPhoneWidth(getActivity()), MatrixPxDipUtil
				.getPhoneWidth(getActivity()) / 2));
		childViewPager.setLayoutParams(new RelativeLayout.LayoutParams(MatrixPxDipUtil
				.getPhoneWidth(getActivity()), MatrixPxDipUtil
				.getPhoneWidth(getActivity()) / 2));
		ImageView imgDot1 = (ImageView) hearView.findViewById(R.id.imgDot1);
		ImageView imgDot2 = (ImageView) hearView.findViewById(R.id.imgDot2);
		ImageView imgDot3 = (ImageView) hearView.findViewById(R.id.imgDot3);
		ImageView imgDot4 = (ImageView) hearView.findViewById(R.id.imgDot4);
		ImageView imgDot5 = (ImageView) hearView.findViewById(R.id.imgDot5);
		txtEvent = (TextView) hearView.findViewById(R.id.txtEvent);
		dotArrayList = new ArrayList<ImageView>();
		dotArrayList.add(imgDot1);
		dotArrayList.add(imgDot2);
		dotArrayList.add(imgDot3);
		dotArrayList.add(imgDot4);
		dotArrayList.add(imgDot5);
		childViewPager.setOnPageChangeListener(this);
		// 跳轉詳情
		childViewPager
				.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						Intent eventDetailIntent = new Intent(getActivity(),
								ActivityEventDetail.class);
						String title = "";
						String activeUrl = "";
						String shareUrl = "";
						String content = "";
						String img = "";
						if (homeBannerEntity.size() > 1) {
							title = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getBannerTitle();
							activeUrl = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getLinkUrl();
							shareUrl = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getShareUrl();
							content = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getBannerTitle();
							img = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getImageUrl();
						} else if (homeBannerEntity.size() == 1) {
							title = homeBannerEntity.get(0).getBannerTitle();
							activeUrl = homeBannerEntity.get(0).getLinkUrl();
							shareUrl = homeBannerEntity.get(0).getShareUrl();
							content = homeBannerEntity.get(0).getBannerTitle();
							img = homeBannerEntity.get(
									childViewPager.getCurrentItem()
											% homeBannerEntity.size())
									.getImageUrl();
						}
						eventDetailIntent.putExtra("title", title);
						eventDetailIntent.putExtra("url", activeUrl);
						eventDetailIntent.putExtra("shareUrl", shareUrl);
						eventDetailIntent.putExtra("content", content);
						eventDetailIntent.putExtra("img", img);
						startActivity(eventDetailIntent);
					}
				});
		childViewPager.setVisibility(View.VISIBLE);
		childViewPager.setOffscreenPageLimit(1);
		FragmentManager fm = getChildFragmentManager();
		// The adapter is cleared and then set to a new BannerAdapter, so the pager starts from a
		// fresh adapter.
		childViewPager.setAdapter(null);
		pagerAdapter = new BannerAdapter(fm);
		childViewPager.setAdapter(pagerAdapter);
		mlEventListAdapter = new EventListAdapter();
		// Disables pull-to-refresh while a finger moves on the banner, so a sideways swipe does
		// not start a refresh, and enables it again on up or cancel; returning false leaves the
		// event to the pager.
		childViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					swipeRefreshLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
					swipeRefreshLayout.setEnabled(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					swipeRefreshLayout.setEnabled(true);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Posts the loop only once per resume: banneRunnable clears isFirstRun, so later banner
	 * replies do not start a second loop until onResume sets the flag again.
	 */
	void autoRun() {
		if (isFirstRun) {
			mHandler.post(banneRunnable);
		}
	}

	Runnable banneRunnable = new Runnable() {
		// Runs every 5000 ms until onDestroyView removes it. With 0 or 1 banners it only
		// reschedules itself. Otherwise it moves one page forward and wraps at 99999 (99998 + 1
		// becomes 0), and records an analytics event with the new index and the current year.
		public void run() {
			isFirstRun = false;
			if (!isDragging) {
				int currentItem = childViewPager.getCurrentItem();
				int numPages = homeBannerEntity.size();
				if (numPages == 1 || numPages == 0) {
					mHandler.postDelayed(this, 5000);
					return;
				}
				currentItem++;
				currentItem = currentItem % 99999;
				childViewPager.setCurrentItem(currentItem);
				final HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("action", currentItem + "");
				maps.put("year", QhhApplication.YEAR);
				MobclickAgent.onEvent(getActivity(), "home_banner", maps);
			}
			mHandler.postDelayed(this, 5000);
		}
	};

	/**
	 * 初始化广告布局
	 */
	private void initGuanggao() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						moveNext();
						Log.d("Task", "下一组");
					}
				});
			}
		};
		if (guanggaoTimer != null) {
			guanggaoTimer.cancel();
		}
		guanggaoTimer = new Timer();
		guanggaoTimer.schedule(task, 0, 3000);
	}

	/**
	 * 切换到下一组广告标题
	 */
	private void moveNext() {
		setView(mCurrPos, mCurrPos + 2);
		vfGuanggao.setInAnimation(getActivity(), R.anim.in_bottomtop);
		vfGuanggao.setOutAnimation(getActivity(), R.anim.out_topbottom);
		vfGuanggao.showNext();
	}

	/**
	 * 设置两个TextView显示的内容
	 */
	private void setView(int i, int j) {
		if (i < j) {
			if (j > GuanggaoTitleList.size() - 2) {
				j = 0;
			}
		} else if (i > j) {
			if (j < 0) {
				j = GuanggaoTitleList.size() - 1;
			}
		}
		// Shows two titles at once, starting at i; a single title fills both lines and no title
		// leaves them as they are.
		if (GuanggaoTitleList.isEmpty()) {
			return;
		}
		tvGuanggaoOneTitle.setText(GuanggaoTitleList.get(i));
		tvGuanggaoTwoTitle.setText(GuanggaoTitleList.get((i + 1) % GuanggaoTitleList.size()));
		// A view can have only one parent, so the flipper is emptied before the title layout is
		// added again at index 0.
		vfGuanggao.removeAllViews();
		vfGuanggao.addView(hearViewGuganggaoText, vfGuanggao.getChildCount());
		mCurrPos = j;
	}

	/**
	 * Sends an empty parameter map; getGuanggaoListen handles the reply.
	 */
	private void getGuanggao() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		QhhClient client = new QhhClient();
		client.getGuanggao(getGuanggaoListen, map);
	}

	/**
	 * 獲取年份
	 * 
	 */
	private void getYear() {
		// The three year controls stay unclickable until the year reply arrives, so the popup
		// cannot open before listYear is filled; only onSuccess makes them clickable again.
		llYear.setClickable(false);
		tvYear.setClickable(false);
		imgUpDown.setClickable(false);
		Map<Object, Object> map = new HashMap<Object, Object>();
		QhhClient client = new QhhClient();
		client.getYear(getYearListen, map);
	}

	private void getBannerList() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		QhhClient client = new QhhClient();
		client.getBanner(getBannerListen, map);
	}

	/**
	 * 獲取介紹列表
	 */
	private void getHomeDataList(boolean isRefresh) {
		rlNetErrorContent.setVisibility(View.GONE);
		rlNothingContent.setVisibility(View.GONE);
		if (!isRefresh) {
			ballView.setVisibility(View.VISIBLE);
		}

		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", QhhApplication.EVENTID);
		map.put("page", mPageIndex);
		map.put("limit", mLimit);
		QhhClient client = new QhhClient();
		client.getImmformation(getHomeListen, map);
	}

	/**
	 * 设置介绍列表
	 */
	private void setHomeList(JSONObject objectStr) throws JSONException {
		JSONObject jsonObject = null;
		try {
			jsonObject = objectStr.getJSONObject("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
			throw e1;
		}
		try {
			homeEntity = new Gson().fromJson(jsonObject.toString(),
					HomeEntity.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new JSONException(e.getMessage());
		}
		if (changeYear) {// 切换年份时清空列表
			homeEntityList.clear();
		}
		// A missing or malformed "data" has already thrown above, to the listener's failure path.
		homeEntityList.addAll(homeEntity.getData());
		if (homeEntityList.size() == 0) {
			rlNothingContent.setVisibility(View.VISIBLE);
		}
		mlEventListAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the banner list with the reply's "data" array; if parsing fails the list stays
	 * empty and the screen behaves as if there were no banners.
	 */
	BasicHttpListener getBannerListen = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			homeBannerEntity.clear();
			try {
				ArrayList<HomeBannerEntity> TempList = new Gson().fromJson(
						result.getString("data"),
						new TypeToken<ArrayList<HomeBannerEntity>>() {
						}.getType());
				homeBannerEntity.addAll(TempList);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Headers are added before setAdapter on the next lines, once: a reload removes them
			// first. The banner header is removed again when there are no banners, which leaves
			// only the ad header.
			lvHome.removeHeaderView(hearView);
			lvHome.removeHeaderView(hearViewGuanggao);
			lvHome.addHeaderView(hearView);
			lvHome.addHeaderView(hearViewGuanggao);
			if (homeBannerEntity.size() > 0) {
				childViewPager.setVisibility(View.VISIBLE);
				if (homeBannerEntity.size() > 1) {
					// Starts the pager deep inside its 999999 virtual pages so the user can swipe
					// both ways; with 3 banners this is 3 * 10 * 3 - 1 = 89, and 89 % 3 = 2 shows
					// the last banner.
					childViewPager
							.setCurrentItem(homeBannerEntity.size()
									* 10
									* homeBannerEntity.size() - 1);
				}
			} else {
				lvHome.removeHeaderView(hearView);
			}
			// Called after the header changes, so the list is attached with its final header set;
			// setBannerInfo and notifyDataSetChanged then match the dots and pages to the new
			// banners.
			lvHome.setAdapter(mlEventListAdapter);
			setBannerInfo();
			pagerAdapter.notifyDataSetChanged();
			autoRun();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {

		}
	};
	/**
	 * Replaces the ad titles and the store link, then restarts the rotation timer. A reply without
	 * "data" returns before anything changes. A syntax error while parsing leaves the old titles
	 * and link in place, but the timer is still restarted.
	 */
	BasicHttpListener getGuanggaoListen = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			JSONObject jsonObject = null;
			try {
				jsonObject = result.getJSONObject("data");
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			try {
				GuanggaoEntity guanggaoEntity = new Gson().fromJson(
						jsonObject.toString(), GuanggaoEntity.class);
				GuanggaoTitleList.clear();
				GuanggaoTitleList.addAll(guanggaoEntity.getStore());
				guanggaoUrl = guanggaoEntity.getStoreUrl();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			initGuanggao();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {

		}
	};
	/**
	 * Re-enables the year controls and rebuilds listYear and listEventId in step, so that a popup
	 * position maps to the same entry's event id. Each entry marked checked, compared in upper
	 * case, sets the global event id, the year and the label, and posts EventYearSelect; if
	 * several are marked, the last one wins. If parsing fails, the previous homeYearList is
	 * reused. The first list page is then loaded.
	 */
	BasicHttpListener getYearListen = new BasicHttpListener() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onSuccess(JSONObject result) {
			llYear.setClickable(true);
			tvYear.setClickable(true);
			imgUpDown.setClickable(true);
			try {
				homeYearList = new Gson().fromJson(result.getString("data"),
						new TypeToken<ArrayList<HomeYear>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listYear.clear();
			listEventId.clear();
			for (int i = 0; i < homeYearList.size(); i++) {
				listYear.add(homeYearList.get(i).getEventYear());
				listEventId.add(homeYearList.get(i).getEventId());
				if (homeYearList.get(i).getChecked().toUpperCase()
						.equals("TRUE")) {
					QhhApplication.EVENTID = homeYearList.get(i).getEventId();
					checkedYear = homeYearList.get(i).getEventYear();
					QhhApplication.YEAR = checkedYear;
					tvYear.setText(checkedYear);
					eventYearSelect.setSelectYear(checkedYear);
					EventBus.getDefault().post(eventYearSelect);
				}
			}
			getHomeDataList(false);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			ballView.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Hides the loaders, clears the rows when isRefresh was set, and parses. A parse failure is
	 * handed to onFailure with code 0, so both outcomes stop the spinners and reset changeYear.
	 */
	BasicHttpListener getHomeListen = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			ballView.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			if (isRefresh) {
				homeEntityList.clear();
			}
			isRefresh = false;
			try {
				setHomeList(result);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			changeYear = false;// 首页ui刷新完成告知
			swipeRefreshLayout.setLoading(false);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			ballView.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			// The error panel covers the list only when there is nothing to show, so a failed
			// load-more keeps the rows already on screen.
			if (homeEntityList.size() == 0) {
				rlNetErrorContent.setVisibility(View.VISIBLE);
			}
			changeYear = false;// 首页ui刷新完成告知
			// A failed load-more steps back to the page it asked for, so a later pull asks again.
			if (mPageIndex > 1) {
				mPageIndex--;
			}
			swipeRefreshLayout.setLoading(false);
		}
	};

	BasicHttpListener getListListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
		}
	};

	// 更新轮播指示点和标题
	void setBannerInfo() {
		int pageCount = homeBannerEntity.size();
		if (pageCount == 0) {
			return;
		}
		int pageNo = childViewPager.getCurrentItem() % pageCount;
		if (dotArrayList.get(0).getVisibility() != View.VISIBLE) {
			// Only as many dots as there are banners are made visible, five at most: five dot
			// views exist.
			for (int i = 0; i < pageCount && i < dotArrayList.size(); i++) {
				dotArrayList.get(i).setVisibility(View.VISIBLE);
			}
		}
		for (int i = 0; i < pageCount && i < dotArrayList.size(); i++) {
			if (i == pageNo) {
				dotArrayList.get(i).setImageResource(R.drawable.dot_green);
			} else {
				dotArrayList.get(i).setImageResource(R.drawable.dot_white);
			}
		}
		if (pageCount > 0) {
			txtEvent.setText(homeBannerEntity.get(pageNo).getBannerTitle());
		}
	}

	// 秒级时间戳转日期字符串
	private String getMDW(String data) {
		Long time = Long.parseLong(String.valueOf(data) + "000");
		Date date = new Date(time);
		String sdfString = "yyyy-MM-dd  EEEE";
		DateFormat sdf = new SimpleDateFormat(sdfString);
		return sdf.format(date);
	}

	/**
	 * Same seconds-to-milliseconds conversion as getMDW, formatted as year.month.day.
	 */
	private String getYMD(String data) {
		Long time = Long.parseLong(String.valueOf(data) + "000");
		Date date = new Date(time);
		DateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(date);
	}

	/**
	 * Same conversion, formatted as 24-hour hours and minutes.
	 */
	private String getMS(String data) {
		Long time = Long.parseLong(String.valueOf(data) + "000");
		Date date = new Date(time);
		DateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}

	/**
	 * With two or more banners it reports 999999 pages and maps each position to a banner modulo
	 * the count (position 89 with 3 banners gives banner 2); with one banner it has a single page,
	 * and with none it has no pages, so getItem is never called. FragmentPagerAdapter calls
	 * getItem only for positions it does not yet hold a fragment for.
	 */
	class BannerAdapter extends FragmentPagerAdapter {

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int bannerFragCount = homeBannerEntity.size();
			FragmentEventBannerNew fragmentEventBanner;
			if (bannerFragCount == 1) {
				fragmentEventBanner = new FragmentEventBannerNew();
				fragmentEventBanner
						.setImgPath(homeBannerEntity.get(0).getImageUrl());
			} else {
				fragmentEventBanner = new FragmentEventBannerNew();
				fragmentEventBanner
						.setImgPath(homeBannerEntity.get(
								position % bannerFragCount).getImageUrl());
			}
			return fragmentEventBanner;
		}

		@Override
		public int getCount() {
			return homeBannerEntity.size() > 1 ? (999999) : homeBannerEntity
					.size();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.d("pagePosition", position + "=");
		setBannerInfo();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			isDragging = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			isDragging = true;
			break;
		}
	}

	@Override
	public void onResume() {
		isDragging = false;
		isFirstRun = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isDragging = true;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(banneRunnable);
		if (guanggaoTimer != null) {
			guanggaoTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 首页活动列表适配器
	 */
	class EventListAdapter extends BaseAdapter {
		HomeListViewHolder holder;

		@Override
		public int getCount() {
			return homeEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new HomeListViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_event_main, null);
				holder.eventName = (TextView) convertView
						.findViewById(R.id.tvEventName);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.tvDiscreption = (TextView) convertView
						.findViewById(R.id.tvDiscreption);
				holder.imgTopDeliver = (ImageView) convertView
						.findViewById(R.id.imgTopDeliver);
				holder.imgEventPoster = (ImageView) convertView
						.findViewById(R.id.imgEventPoster);
				convertView.setTag(holder);
			} else {
				holder = (HomeListViewHolder) convertView.getTag();
			}
			holder.eventName.setText(homeEntityList.get(position).getTitle());
			// Both branches are needed because recycled rows keep the visibility they had before;
			// only row 0 shows the top marker.
			if (position != 0) {
				holder.imgTopDeliver.setVisibility(View.GONE);
			} else {
				holder.imgTopDeliver.setVisibility(View.VISIBLE);
			}
			holder.tvDiscreption.setText(homeEntityList.get(position)
					.getContent());
			holder.tvTime.setText(DataUtils.formatDate(homeEntityList.get(
					position).getCreatedAt()));
			// Loaded through the application-wide image loader with its event display options.
			QhhApplication.imageLoader.displayImage(homeEntityList.get(position)
					.getAppImage(), holder.imgEventPoster,
					QhhApplication.optionsEvent);
			return convertView;
		}
	}

	/**
	 * Caches a row's subviews, looked up once when the row is inflated.
	 */
	public static class HomeListViewHolder {
		TextView eventName;
		ImageView imgEventPoster;
		ImageView imgTopDeliver;
		TextView tvDiscreption;
		TextView tvTime;
	}

	@Override
	public void onRefresh(String which) {

	}

	/**
	 * Routes taps from the year, about/setting and search controls, and from popup views that have
	 * this fragment as their click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llYear:
		case R.id.tvYear:
		case R.id.imgUpDown:
			// Parity example: yearPopIndex 0 is even, so the popup opens and the count becomes 1;
			// the next tap sees 1, closes it and makes it 2. Picking a year also increments the
			// count, so the next tap opens the popup again.
			if (yearPopIndex % 2 == 0) {// 点击一次下拉，第二次上拉
				mPopWindows.selectEventYearPopupWindow(getActivity(),
						listYear,
						new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Picking a year returns to page 1, sets changeYear so that the
								// reply replaces the old rows, stores the entry's event id
								// globally and in eventYearSelect, records an analytics event and
								// posts the selection on EventBus.
								mPageIndex = 1;
								checkedYear = listYear.get(position);
								tvYear.setText(checkedYear);
								yearPopIndex++;
								HashMap<String, String> maps = new HashMap<String, String>();
								maps.put("year", checkedYear);
								MobclickAgent.onEvent(getActivity(),
										"home_year", maps);
								mPopWindowsCancel();
								eventYearSelect.setSelectYear(listEventId
										.get(position));
								QhhApplication.EVENTID = listEventId
										.get(position);
								changeYear = true;
								mPopWindows.dismiss();
								getHomeDataList(false);
								imgUpDown
										.setBackgroundResource(R.drawable.btn_arrow_down_b);
								imgUpDown.startAnimation(aniDown);
								EventBus.getDefault().post(eventYearSelect);
							}
						}, checkedYear, FragmentHome.this);
				// The popup is dropped under llYear, shifted 15 dp to the left.
				int dp_15 = MatrixPxDipUtil.dip2px(getActivity(), 15);
				mPopWindows.setFocusable(true);
				mPopWindows.showAsDropDown(llYear,-dp_15, 0);
				imgUpDown.setBackgroundResource(R.drawable.btn_arrow_down_p);
				imgUpDown.startAnimation(aniUp);
				yearPopIndex++;
			} else {
				mPopWindowsCancel();
				yearPopIndex++;
				imgUpDown.setBackgroundResource(R.drawable.btn_arrow_down_b);
				imgUpDown.startAnimation(aniDown);
			}
			break;
		case R.id.rlAll:
			mPopWindows.dismiss();
			yearPopIndex++;
			imgUpDown.setBackgroundResource(R.drawable.btn_arrow_down_b);
			imgUpDown.startAnimation(aniDown);
			break;
		// Closes the year popup and increments the shared count, then shows the about menu only
		// when the count is odd; for example, 0 becomes 1 and the menu opens. Each choice inside
		// it increments the count again as it dismisses the menu.
		case R.id.rlAboutSetting:
		case R.id.imgAboutSetting:
			imgUpDown.setBackgroundResource(R.drawable.btn_arrow_down_b);
			mPopWindowsCancel();
			yearPopIndex++;
			if (yearPopIndex % 2 != 0) {
				mPopWindowsAbout.selectHomeAboutPopupWindow(getActivity(),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.rlAll:
									mPopWindowsAbout.dismiss();
									yearPopIndex++;
									break;
								case R.id.llAbout:
								case R.id.tvAbout:
									Intent aboutIntent = new Intent(
											getActivity(), ActivityAbout.class);
									mPopWindowsAbout.dismiss();
									yearPopIndex++;
									startActivity(aboutIntent);
									break;
								case R.id.llSetting:
								case R.id.tvSetting:
									Intent settingIntent = new Intent(
											getActivity(),
											ActivitySetting.class);
									mPopWindowsAbout.dismiss();
									yearPopIndex++;
									startActivity(settingIntent);
									break;
								}
							}
						});
				mPopWindowsAbout.showAtLocation(
						(View) view.findViewById(R.id.rlAboutSetting), Gravity.NO_GRAVITY,
						0, 0);
			}
			break;
		// These cases use pop, which only showDown and showDownYear create, so pop must already
		// hold one of those popups.
		case R.id.llAbout:
		case R.id.tvAbout:
			Intent aboutIntent = new Intent(getActivity(), ActivityAbout.class);
			pop.dismiss();
			startActivity(aboutIntent);
			break;
		case R.id.llSetting:
		case R.id.tvSetting:
			Intent settingIntent = new Intent(getActivity(),
					ActivitySetting.class);
			pop.dismiss();
			startActivity(settingIntent);
			break;
		case R.id.imgSearch:
			startActivity(new Intent(getActivity(), ActivitySearchEvent.class));
			break;
		}
	}

	/**
	 * Null-guarded dismiss of the year popup.
	 */
	private void mPopWindowsCancel() {
		if (mPopWindows != null) {
			mPopWindows.dismiss();
		}
	}

	@SuppressLint({ "DefaultLocale", "RtlHardcoded" })
	private void showDown() {
		View inflatView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_home_about_setting, null);
		pop = new PopupWindow(inflatView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.AnimFadeStyle);

		llAbout = (LinearLayout) inflatView.findViewById(R.id.llAbout);
		llSetting = (LinearLayout) inflatView.findViewById(R.id.llSetting);
		tvAbout = (TextView) inflatView.findViewById(R.id.tvAbout);
		tvSetting = (TextView) inflatView.findViewById(R.id.tvSetting);

		llSetting.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		llSetting.setOnTouchListener(touchListener);
		llAbout.setOnTouchListener(touchListener);
		tvAbout.setOnTouchListener(touchListener);
		tvSetting.setOnTouchListener(touchListener);
		int dpy = MatrixPxDipUtil.dip2px(getActivity(), 70);
		int dpx = MatrixPxDipUtil.dip2px(getActivity(), 15);
		pop.showAtLocation((View) view.findViewById(R.id.rlAboutSetting),
				Gravity.RIGHT | Gravity.TOP, dpx, dpy);
	}

	/**
	 * 展示 下拉框适配器
	 */
	@SuppressLint("DefaultLocale")
	private void showDownYear() {
		View inflatView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_event_year, null);
		pop = new PopupWindow(inflatView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.AnimFadeStyle);
		TextView tvAbout = (TextView) inflatView.findViewById(R.id.tvAbout);
		TextView tvSetting = (TextView) inflatView.findViewById(R.id.tvSetting);
		tvAbout.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		pop.showAsDropDown(imgAboutSetting);
	}

	/**
	 * Gives press feedback by swapping background colours on down and up; returning false lets the
	 * click listeners still fire. The about and setting rows colour llAbout and llSetting, which
	 * showDown assigns.
	 */
	OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (view.getId()) {
			case R.id.llAbout:
			case R.id.tvAbout:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					llAbout.setBackgroundResource(R.color.green_204976);
					break;
				case MotionEvent.ACTION_UP:
					llAbout.setBackgroundResource(R.color.green_19204976);
					break;
				}
				break;
			case R.id.llSetting:
			case R.id.tvSetting:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					llSetting.setBackgroundResource(R.color.green_204976);
					break;
				case MotionEvent.ACTION_UP:
					llSetting.setBackgroundResource(R.color.green_19204976);
					break;
				}
				break;
			case R.id.rlAboutSetting:
			case R.id.imgAboutSetting:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rlAboutSetting.setBackgroundResource(R.color.green_19204976);
					break;
				case MotionEvent.ACTION_UP:
					rlAboutSetting.setBackgroundResource(R.color.green_204976);
					break;
				}
			}
			return false;
		}

	};

	@Subscribe
	public void onEventMainThread(EventSelect eventSelect) {
		lvHome.setSelection(0);// 跳转第一项
		mPageIndex = 1;
		isRefresh = true;
		getHomeDataList(true);
	}

}
