/*
 * Shows one race stage: a header with the stage number, name, distance and a background image,
 * above a pull-to-zoom list whose rows depend on which of three tabs is active. The tabs show
 * course images, news/photo/video lists, or score rankings. onCreate binds the views, starts three
 * requests for the course id from the intent, and selects the first tab. Each request's listener
 * stores its parsed data in fields and then adds to a shared counter; when all three have
 * reported, by success or failure, the list adapter is created. The selected tab is kept in
 * showFlag, which CustomAdapter reads on every call, so a tab change only needs a refresh. Two
 * copies of the tab bar are kept in step, and scrolling decides which copy is visible.
 */
package com.lanmetia.stage;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EntityStageDetial;
import com.lanmetia.entity.EntityStageInfo;
import com.lanmetia.entity.ScoreAllEntity;
import com.lanmetia.entity.ScoreAsiasBestPersonalRank;
import com.lanmetia.entity.ScoreAsiasBestTeamRank;
import com.lanmetia.entity.ScoreSprintRank;
import com.lanmetia.entity.ScoreStagePersonalRank;
import com.lanmetia.entity.ScoreStageTeamRank;
import com.lanmetia.entity.ScoreTotalAsiasBestTeamRank;
import com.lanmetia.entity.ScoreTotalClimbingRank;
import com.lanmetia.entity.ScoreTotalPersonalRank;
import com.lanmetia.entity.ScoreTotalTeamRank;
import com.lanmetia.home.ActivityEventDetail;
import com.lanmetia.image.ActivityPhotoDetial;
import com.lanmetia.image.ActivityPhotoShow;
import com.lanmetia.image.ActivityVideoDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.score.ActivityScoreDetail;
import com.lanmetia.team.ActivityDriverDetail;
import com.lanmetia.team.ActivityTeamDetail;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.DataUtils;
import com.lanmetia.utils.MatrixPxDipUtil;
import com.lanmetia.utils.ShowShare;
import com.lanmetia.utils.YetuUtils;
import com.lanmetia.views.InnerListView;
import com.lanmetia.views.PullToZoomListView;
import com.lanmetia.views.SelectPopWindows;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and scroll listener. The one onClick serves both tab bars, and onScroll
 * swaps which bar is visible.
 */
public class ActivityStageDetail extends ModelActivity implements
		OnClickListener, OnCheckedChangeListener, OnScrollListener {
	/**
	 * Set to this activity in initView. The listeners and adapters use it for toasts, inflation
	 * and intents, so nothing that uses it may run before initView.
	 */
	private Context context;

	/**
	 * Retry button inside the network-error view.
	 */
	private TextView tvReloading;
	/**
	 * Loading overlay. getStageDetail shows it, and it is hidden once all three requests have
	 * reported.
	 */
	private RelativeLayout ballView;

	/**
	 * Two copies of the same tab bar. llTitleWrap2 starts visible and llTitleWrap1 starts
	 * invisible, and onScroll flips which one shows.
	 */
	private LinearLayout llTitleWrap1, llTitleWrap2;
	private TextView textView1;
	private RelativeLayout rlNothingContent, rlNetErrorContent;

	/**
	 * Display height minus MatrixPxDipUtil.dip2px(context, 80), computed once in initView.
	 * Empty-state rows are sized to it, so a tab with nothing to show still fills the area below
	 * the header. If dip2px turns 80 into 240px, a 1920px display gives 1680px.
	 */
	private int fullHeight = 0;

	/**
	 * Tab containers and labels of the first bar. Both the container and the label of each tab are
	 * click targets.
	 */
	private RelativeLayout rlHomePage, rlMoving, rlGallery;
	private TextView tvMoving, tvHomePage, tvGallery;
	private RelativeLayout rlHomePage2, rlMoving2, rlGallery2;
	private TextView tvMoving2, tvHomePage2, tvGallery2;
	/**
	 * Indicators under each tab; tabSelected shows only the one at the selected index.
	 */
	private TextView tvHomePageDeliver, tvMovingDeliver, tvGalleryDeliver;
	private TextView tvHomePageDeliver2, tvMovingDeliver2, tvGalleryDeliver2;
	/**
	 * Outer list hosting the header and all tab content. This activity receives its scroll
	 * callbacks.
	 */
	private PullToZoomListView customScrollView;

	/**
	 * Share helper and popup, shared by the photo rows and the video rows.
	 */
	private ShowShare showShare;
	private SelectPopWindows mPopWindows;

	private ImageView ivBgImage;
	private TextView tvStageNum, tvStageName, tvDistance;

	/**
	 * Starts as an empty entity from initData, so onClick can read the course name before the
	 * detail response arrives. It is replaced by the parsed entity on success.
	 */
	private EntityStageDetial entityDetail;

	/**
	 * Counts reports from the three requests in the current round; the adapter is built when it
	 * reaches 3. Each onFailure skips the count once its own success flag is set. The retry button
	 * resets it to 0.
	 */
	AtomicInteger stateProgress = new AtomicInteger(0);
	/**
	 * Set when the adapter has been built in this round, so a repeated arrival at 3 does nothing.
	 * The retry button clears it together with the counter.
	 */
	public boolean hasSend = false;
	/**
	 * Null until all three requests have reported, which is why onClick checks it before
	 * refreshing.
	 */
	private CustomAdapter mAdapter;

	/**
	 * Row holders are fields that are reassigned on every getView call, so they only hold the row
	 * currently being bound.
	 */
	private InfoHolder infoHolder;
	private NewsAdapter newsAdapter;
	private PhotosAdapter photosAdapter;
	private VideosAdapter videosAdapter;

	private NewsHolder holder;
	private PhotosHolder photosHolder;
	private VideosHolder videosHolder;

	/**
	 * Course images for tab 0. setDetail replaces this list with the one from the detail entity.
	 */
	private ArrayList<EntityStageDetial.CourseImg> imgList;
	/**
	 * Data for tab 1. getInfoListener replaces these lists, and the three inner adapters read the
	 * fields directly.
	 */
	private ArrayList<EntityStageInfo.EntityNews> newsList;
	private ArrayList<EntityStageInfo.EntityPhotos> photosList;
	private ArrayList<EntityStageInfo.EntityVideos> videosList;

	/**
	 * Filled by the score listener. Each list backs one category code, "0" to "8", used by
	 * ScoreAdapter.
	 */
	private ScoreAllEntity scoreAllEntity;
	private ArrayList<ScoreStagePersonalRank> scoreStagePersonalRankList;
	private ArrayList<ScoreTotalTeamRank> scoreTotalTeamRankList;
	private ArrayList<ScoreTotalPersonalRank> scoreTotalPersonalRankList;
	private ArrayList<ScoreSprintRank> scoreSprintRankList;
	private ArrayList<ScoreTotalClimbingRank> scoreTotalClimbingRankList;
	private ArrayList<ScoreStageTeamRank> scoreStageTeamRankList;
	private ArrayList<ScoreAsiasBestPersonalRank> scoreAsiasBestPersonalRankList;
	private ArrayList<ScoreAsiasBestTeamRank> scoreAsiasBestTeamRankList;
	private ArrayList<ScoreTotalAsiasBestTeamRank> scoreTotalAsiasBestTeamRankList;

	/**
	 * Parallel lists: tabTitles holds category codes and tabTitleCh holds the matching labels at
	 * the same index. Both are only appended in the score listener, so row i of the score tab
	 * reads index i of each.
	 */
	private ArrayList<String> tabTitles;
	private ArrayList<String> tabTitleCh;
	private ImageLoader imageLoader;
	/**
	 * Reused by image taps. It is cleared and given one URL before each launch of
	 * ActivityPhotoShow.
	 */
	private ArrayList<String> imageUrlList;
	/**
	 * Read from the "course_id" intent extra. It is static, so it holds one value for all
	 * instances. Every request and the score-detail intent read it.
	 */
	public static String course_id ;
	int indexTab = 0;
	/**
	 * Active tab: 0 for course images, 1 for news/photos/videos, 2 for scores. It is also returned
	 * as the view type, so it must stay within 0..2 to match getViewTypeCount.
	 */
	private int showFlag = 0;
	private int scoreCount = 0;

	/**
	 * Built in initTab in the order home, gallery, moving, so index 0, 1 and 2 match the showFlag
	 * values set in onClick.
	 */
	private ArrayList<TextView> tabTitle;
	private ArrayList<TextView> tabDeliver;
	private ArrayList<TextView> tabTitle2;
	private ArrayList<TextView> tabDeliver2;

	/**
	 * Per-request success flags. Each onFailure adds to stateProgress only while its own flag is
	 * false, so a request that already succeeded is not counted twice.
	 */
	private boolean getDetail = false, getInfo = false, getScore = false;

	// ///////get detail begin////////////////
	BasicHttpListener getDetailListener = new BasicHttpListener() {
		// The stage detail is the first element of the "data" array. A JSON error is routed to
		// this listener's own onFailure, so the request still counts toward the three reports.
		private JSONObject data;

		@Override
		public void onSuccess(JSONObject result) {
			try {
				// On Android, JSONArray.get throws JSONException for an index out of range, so an
				// empty array also takes the failure path.
				data = (JSONObject) result.getJSONArray("data").get(0);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			// Set before the data is applied, so a later onFailure from this request will not
			// count again.
			getDetail = true;

			Type type = new TypeToken<EntityStageDetial>() {
			}.getType();
			entityDetail = new Gson().fromJson(data.toString(), type);

			// setDetail runs before the count, so imgList already holds the course images if this
			// report is the one that builds the adapter.
			setDetail();
			notifyStateProgressChange();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// Counts a failure only when this request has not succeeded in the current round,
			// which includes the parse-error path from onSuccess.
			if (!getDetail) {
				notifyStateProgressChange();
			}
			// Shows errMsg, including the parse-failure text passed in from onSuccess.
			Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();

		}
	};

	// ///////get detail end////////////

	// ////////get info begin////////////
	BasicHttpListener getInfoListener = new BasicHttpListener() {

		// Here "data" is an object. It is parsed into EntityStageInfo, whose three lists replace
		// the news, photo and video fields.
		private JSONObject data;

		@Override
		public void onSuccess(JSONObject result) {
			try {
				data = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			// Set before parsing so that a later onFailure does not add to the counter a second
			// time.
			getInfo = true;

			Type type = new TypeToken<EntityStageInfo>() {
			}.getType();
			EntityStageInfo temp = new Gson().fromJson(data.toString(), type);
			newsList = temp.getNews();
			photosList = temp.getPhotos();
			videosList = temp.getVideos();
			// Counted after the lists are replaced, so an adapter built now sees them.
			notifyStateProgressChange();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			if (!getInfo) {
				notifyStateProgressChange();
			}
			Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	// //////get info end/////////////////

	// ////////获取成绩begin/////////////////////////
	BasicHttpListener stagePersonalRankListen = new BasicHttpListener() {
		// The "data" value is read as a string and handed to Gson as a whole ScoreAllEntity.
		String data = null;

		@Override
		public void onSuccess(JSONObject result) {
			try {
				data = result.getString("data");

			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			getScore = true;

			scoreAllEntity = new Gson().fromJson(data.toString(),
					ScoreAllEntity.class);

			// Each getter fills one category list. ScoreAdapter later selects among these fields
			// by code.
			scoreStagePersonalRankList = scoreAllEntity.getSocre();
			scoreTotalPersonalRankList = scoreAllEntity.getScoreTotal();
			scoreTotalTeamRankList = scoreAllEntity.getScoreTeamTotal();
			scoreSprintRankList = scoreAllEntity.getScoreSprint();
			scoreTotalClimbingRankList = scoreAllEntity.getScoreUphill();
			scoreStageTeamRankList = scoreAllEntity.getScoreTeam();
			scoreAsiasBestPersonalRankList = scoreAllEntity.getScoreAsia();
			scoreAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeam();
			scoreTotalAsiasBestTeamRankList = scoreAllEntity
					.getScoreAsiaTeamTotal();

			// Adds a tab only for non-empty categories, in fixed code order 0 to 8, appending the
			// label and code at the same index. For example, if only the stage personal and stage
			// team lists have rows, tabTitles becomes ["0","4"]. The score tab then shows two
			// blocks, the second one rendered by ScoreAdapter("4").
			if (scoreStagePersonalRankList.size() > 0) {
				tabTitleCh.add("赛段个人成绩 ");
				tabTitles.add("0");
			}
			if (scoreTotalPersonalRankList.size() > 0) {
				tabTitleCh.add("累计个人成绩 ");
				tabTitles.add("1");
			}
			if (scoreSprintRankList.size() > 0) {
				tabTitleCh.add("累计冲刺排名 ");
				tabTitles.add("2");
			}
			if (scoreTotalClimbingRankList.size() > 0) {
				tabTitleCh.add("累计爬坡排名 ");
				tabTitles.add("3");
			}
			if (scoreStageTeamRankList.size() > 0) {
				tabTitleCh.add("赛段团体成绩 ");
				tabTitles.add("4");
			}
			if (scoreTotalTeamRankList.size() > 0) {
				tabTitleCh.add("累计团体成绩 ");
				tabTitles.add("5");
			}
			if (scoreAsiasBestPersonalRankList.size() > 0) {
				tabTitleCh.add("亚洲最佳个人成绩");
				tabTitles.add("6");
			}
			if (scoreAsiasBestTeamRankList.size() > 0) {
				tabTitleCh.add("亚洲最佳团体成绩");
				tabTitles.add("7");
			}
			if (scoreTotalAsiasBestTeamRankList.size() > 0) {
				tabTitleCh.add("亚洲最佳累计团体成绩");
				tabTitles.add("8");
			}
			// Counted after both tab lists are complete, so CustomAdapter's score rows see every
			// category.
			notifyStateProgressChange();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			if (!getScore) {
				notifyStateProgressChange();
			}
			Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	// ////////获取成绩end/////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initView binds the context and views that initData's requests, error
		// view and listeners use. initTab needs the bound tab views and creates the lists that
		// tabSelected loops over.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_detail);

		initView();
		initData();
		initTab();

	}

	/**
	 * Binds views, hides textView1 and the loading overlay, sets listeners, computes fullHeight
	 * and decodes the default header background. The suppression covers Display.getHeight.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		context = this;
		imageLoader = ImageLoader.getInstance();
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setVisibility(View.GONE);
		setCenterTitle(View.VISIBLE, getString(R.string.str_stage_detail));

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = manager.getDefaultDisplay();

		fullHeight = display.getHeight()
				- MatrixPxDipUtil.dip2px(context, 80);

		rlNothingContent = (RelativeLayout) findViewById(R.id.rlNothingContent);
		rlNetErrorContent = (RelativeLayout) findViewById(R.id.rlNetErrorContent);
		tvReloading = (TextView) findViewById(R.id.tvReloading);
		// Retry flow: the error view is hidden first, and the network is checked again after
		// 100ms. If still offline, the error view comes back. Otherwise, all round state is reset
		// and the three requests are sent again.
		tvReloading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlNetErrorContent.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!YetuUtils.networkAvailable()) {
							rlNetErrorContent.setVisibility(View.VISIBLE);
						} else {
							// Without this reset, new reports would push stateProgress past 3 and
							// hasSend would stay true, so no fresh adapter would be built.
							getDetail = false;
							getInfo = false;
							getScore = false;
							hasSend = false;
							stateProgress.set(0);
							getStageDetail();
							getStageInfo();
							getAllScore();
						}
					}
				}, 100);
			}
		});

		// Hidden here; getStageDetail makes it visible when a request starts.
		ballView = (RelativeLayout) findViewById(R.id.rlLoading);
		ballView.setVisibility(View.GONE);

		llTitleWrap1 = (LinearLayout) findViewById(R.id.llTitleWrap1);
		llTitleWrap1.setVisibility(View.INVISIBLE);
		llTitleWrap2 = (LinearLayout) findViewById(R.id.llTitleWrap2);

		customScrollView = (PullToZoomListView) findViewById(R.id.scrHomepage);
		// Routes list scrolling to onScroll, which swaps the tab bars.
		customScrollView.setOnScrollListener(this);
		customScrollView.setZoomable(true);

		rlHomePage = (RelativeLayout) findViewById(R.id.rlHomePage);
		rlMoving = (RelativeLayout) findViewById(R.id.rlMoving);
		rlGallery = (RelativeLayout) findViewById(R.id.rlGallery);

		tvMoving = (TextView) findViewById(R.id.tvMoving);
		tvHomePage = (TextView) findViewById(R.id.tvHomePage);
		tvGallery = (TextView) findViewById(R.id.tvGallery);

		// Both the container and the label of each tab get the listener, so a tap anywhere on a
		// tab reaches the same onClick case.
		rlHomePage.setOnClickListener(this);
		rlMoving.setOnClickListener(this);
		rlGallery.setOnClickListener(this);

		tvHomePage.setOnClickListener(this);
		tvMoving.setOnClickListener(this);
		tvGallery.setOnClickListener(this);

		tvHomePageDeliver = (TextView) findViewById(R.id.tvHomePageDeliver);
		tvMovingDeliver = (TextView) findViewById(R.id.tvMovingDeliver);
		tvGalleryDeliver = (TextView) findViewById(R.id.tvGalleryDeliver);

		rlHomePage2 = (RelativeLayout) findViewById(R.id.rlHomePage2);
		rlMoving2 = (RelativeLayout) findViewById(R.id.rlMoving2);
		rlGallery2 = (RelativeLayout) findViewById(R.id.rlGallery2);

		tvMoving2 = (TextView) findViewById(R.id.tvMoving2);
		tvHomePage2 = (TextView) findViewById(R.id.tvHomePage2);
		tvGallery2 = (TextView) findViewById(R.id.tvGallery2);

		rlHomePage2.setOnClickListener(this);
		rlMoving2.setOnClickListener(this);
		rlGallery2.setOnClickListener(this);

		tvHomePage2.setOnClickListener(this);
		tvMoving2.setOnClickListener(this);
		tvGallery2.setOnClickListener(this);

		tvHomePageDeliver2 = (TextView) findViewById(R.id.tvHomePageDeliver2);
		tvMovingDeliver2 = (TextView) findViewById(R.id.tvMovingDeliver2);
		tvGalleryDeliver2 = (TextView) findViewById(R.id.tvGalleryDeliver2);

		ivBgImage = (ImageView) findViewById(R.id.ivBgImage);

		// The header starts with a bundled default image.
		readBmp(ivBgImage, R.drawable.bg_default_big);

		tvStageNum = (TextView) findViewById(R.id.tvStageNum);
		tvStageName = (TextView) findViewById(R.id.tvStageName);
		tvDistance = (TextView) findViewById(R.id.tvDistance);

	}

	/**
	 * Decodes a raw drawable resource with RGB_565, which takes 2 bytes per pixel instead of 4 for
	 * ARGB_8888, and sets the result on the view. The purgeable and input-shareable options are
	 * deprecated, hence the suppression. The stream is closed after decoding, and a close failure
	 * is only logged.
	 */
	@SuppressWarnings("deprecation")
	private void readBmp(ImageView view, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		view.setImageBitmap(bitmap);
	}

	/**
	 * Each case selects its tab, sets showFlag to the same index, and refreshes the adapter if it
	 * already exists; CustomAdapter reads showFlag for both count and views. The gallery and
	 * moving cases also send an analytics event with the year, the stage name and the action.
	 */
	@Override
	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();

		switch (v.getId()) {
		case R.id.rlHomePage:
		case R.id.tvHomePage:
		case R.id.rlHomePage2:
		case R.id.tvHomePage2:

			tabSelected(0);
			showFlag = 0;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.rlGallery:
		case R.id.tvGallery:
		case R.id.rlGallery2:
		case R.id.tvGallery2:

			map.put("year", QhhApplication.YEAR);
			// entityDetail is set in initData, so this call has an object even before the detail
			// response arrives.
			map.put("name", entityDetail.getCourseName());
			map.put("action", "点击");
			MobclickAgent.onEvent(this, "stage_profile_news",
					map);
			// Index 1 is the gallery tab, which CustomAdapter renders as news, photos and videos.
			tabSelected(1);
			showFlag = 1;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.rlMoving:
		case R.id.tvMoving:
		case R.id.rlMoving2:
		case R.id.tvMoving2:
			map.put("year", QhhApplication.YEAR);
			map.put("name", entityDetail.getCourseName());
			map.put("action", "点击");
			MobclickAgent.onEvent(this, "stage_profile_score", map);
			// Index 2 is the score tab.
			tabSelected(2);
			showFlag = 2;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;

		}
	}

	/**
	 * For both tab bars, colors the title at index green and the others gray, and shows only the
	 * indicator at index. This keeps the two bars looking the same. An index outside 0..2 leaves
	 * every tab gray with no indicator. It must run after initTab has built the lists.
	 */
	public void tabSelected(int index) {
		for (int i = 0; i < tabTitle.size(); i++) {
			if (i == index) {
				tabTitle.get(i)
						.setTextColor(
								getResources()
										.getColor(R.color.green_204976));
			} else {
				tabTitle.get(i).setTextColor(
						getResources().getColor(R.color.gray_999999));
			}
		}
		for (int i = 0; i < tabDeliver.size(); i++) {
			if (i == index) {
				tabDeliver.get(i).setVisibility(View.VISIBLE);
			} else {
				tabDeliver.get(i).setVisibility(View.INVISIBLE);

			}
		}
		for (int i = 0; i < tabTitle2.size(); i++) {
			if (i == index) {
				tabTitle2
						.get(i)
						.setTextColor(
								getResources()
										.getColor(R.color.green_204976));
			} else {
				tabTitle2.get(i).setTextColor(
						getResources().getColor(R.color.gray_999999));
			}
		}
		for (int i = 0; i < tabDeliver2.size(); i++) {
			if (i == index) {
				tabDeliver2.get(i).setVisibility(View.VISIBLE);
			} else {
				tabDeliver2.get(i).setVisibility(View.INVISIBLE);

			}
		}
	}

	/**
	 * Reads course_id and creates empty lists and adapters, so every reader sees a non-null list
	 * before responses arrive. It then sends the three requests, or shows the error view when
	 * offline. When offline, no request runs, so the counter cannot reach 3 until the retry button
	 * succeeds.
	 */
	private void initData() {
		course_id = getIntent().getStringExtra("course_id");

		mPopWindows = new SelectPopWindows();
		showShare = new ShowShare();

		entityDetail = new EntityStageDetial();
		imgList = new ArrayList<EntityStageDetial.CourseImg>();

		newsList = new ArrayList<EntityStageInfo.EntityNews>();
		photosList = new ArrayList<EntityStageInfo.EntityPhotos>();
		videosList = new ArrayList<EntityStageInfo.EntityVideos>();

		newsAdapter = new NewsAdapter();
		photosAdapter = new PhotosAdapter();
		videosAdapter = new VideosAdapter();

		imageUrlList = new ArrayList<String>();

		scoreAllEntity = new ScoreAllEntity();
		scoreStagePersonalRankList = new ArrayList<ScoreStagePersonalRank>();
		scoreTotalTeamRankList = new ArrayList<ScoreTotalTeamRank>();
		scoreTotalPersonalRankList = new ArrayList<ScoreTotalPersonalRank>();
		scoreSprintRankList = new ArrayList<ScoreSprintRank>();
		scoreTotalClimbingRankList = new ArrayList<ScoreTotalClimbingRank>();
		scoreStageTeamRankList = new ArrayList<ScoreStageTeamRank>();
		scoreAsiasBestPersonalRankList = new ArrayList<ScoreAsiasBestPersonalRank>();
		scoreAsiasBestTeamRankList = new ArrayList<ScoreAsiasBestTeamRank>();
		scoreTotalAsiasBestTeamRankList = new ArrayList<ScoreTotalAsiasBestTeamRank>();

		tabTitles = new ArrayList<String>();
		tabTitleCh = new ArrayList<String>();

		if (YetuUtils.networkAvailable()) {
			getStageDetail();
			getStageInfo();
			getAllScore();
		} else {
			rlNetErrorContent.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Gathers the tab views of both bars in the order home, gallery, moving. That order fixes
	 * which index tabSelected highlights for each showFlag value.
	 */
	private void initTab() {
		tabTitle = new ArrayList<TextView>();
		tabTitle.add(tvHomePage);
		tabTitle.add(tvGallery);
		tabTitle.add(tvMoving);
		for (int i = 0; i < tabTitle.size(); i++) {
			tabTitle.get(i).setOnClickListener(this);
		}

		tabDeliver = new ArrayList<TextView>();
		tabDeliver.add(tvHomePageDeliver);
		tabDeliver.add(tvGalleryDeliver);
		tabDeliver.add(tvMovingDeliver);

		tabTitle2 = new ArrayList<TextView>();
		tabTitle2.add(tvHomePage2);
		tabTitle2.add(tvGallery2);
		tabTitle2.add(tvMoving2);
		for (int i = 0; i < tabTitle2.size(); i++) {
			tabTitle2.get(i).setOnClickListener(this);
		}

		tabDeliver2 = new ArrayList<TextView>();
		tabDeliver2.add(tvHomePageDeliver2);
		tabDeliver2.add(tvGalleryDeliver2);
		tabDeliver2.add(tvMovingDeliver2);

		// Starts on tab 0, matching the initial showFlag of 0.
		tabSelected(0);
	}

	// Builds the list adapter once all three requests have finished
	private void notifyStateProgressChange() {
		// Counting inside the synchronized block means only the report that brings the total to 3
		// builds the adapter. For example, detail succeeds (1), info fails (2), and score succeeds
		// (3): the adapter is built, and the info tab keeps the empty lists from initData.
		synchronized (this) {
			if (stateProgress.addAndGet(1) == 3) {
				if (hasSend) {
					return;
				}
				// Hides the overlay shown by getStageDetail.
				ballView.setVisibility(View.GONE);
				hasSend = true;
				// A new adapter is made each round and attached, so rows are rebuilt from the
				// latest fields.
				mAdapter = new CustomAdapter();
				customScrollView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Backs the outer list. Every method reads showFlag, so a tab change followed by
	 * notifyDataSetChanged rebuilds the rows from the matching data.
	 */
	private class CustomAdapter extends BaseAdapter {
		IntroduceHolder introHolder;
		ScoreHolder scoreHolder;
		EntityStageDetial.CourseImg entityImg;

		/**
		 * The view type equals showFlag, so recycled rows are kept per tab. This only works while
		 * showFlag stays below getViewTypeCount.
		 */
		@Override
		public int getItemViewType(int positon) {
			return showFlag;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Tab 0 has one row per course image, tab 1 has a single row, and tab 2 has one row per
		 * score category. An empty source still yields one row for the empty-state view. For
		 * example, 4 images give 4 rows, 0 images give 1, and tabTitles ["0","4"] gives 2.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (showFlag == 0) {
				if (imgList.size() == 0) {
					count = 1;
				} else {
					count = imgList.size();
				}

			} else if (showFlag == 1) {
				count = 1;

			} else {
				if (tabTitles.size() == 0) {
					count = 1;
				} else {
					count = tabTitles.size();
				}

			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * New holders are created on each call and replaced by the tag when a row is recycled.
		 * Empty-state rows are inflated fresh every time and sized to fullHeight; content rows are
		 * reused through their holder tag.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			introHolder = new IntroduceHolder();
			infoHolder = new InfoHolder();
			scoreHolder = new ScoreHolder();

			if (showFlag == 0) {
				// With no course images, a single full-height notice row is shown instead.
				if (imgList.size() == 0) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_nothing_toshow, null);
					RelativeLayout rlNothingContent = (RelativeLayout) convertView
							.findViewById(R.id.rlNothingContent);
					rlNothingContent.setVisibility(View.VISIBLE);
					rlNothingContent
							.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									fullHeight));

					TextView tvNothingNotice = (TextView) convertView
							.findViewById(R.id.tvNothingNotice);
					tvNothingNotice
							.setText(getString(R.string.str_no_stage_info_new));

				} else {

					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.item_stage_introduce, null);

						introHolder.tvContent = (TextView) convertView
								.findViewById(R.id.tvContent);
						introHolder.rlContent = (RelativeLayout) convertView
								.findViewById(R.id.rlContent);

						introHolder.ivContent = (ImageView) convertView
								.findViewById(R.id.ivContent);

						convertView.setTag(introHolder);
					} else {
						introHolder = (IntroduceHolder) convertView.getTag();
					}
					// Binds the image entry for this position; entityImg is a field reused across
					// calls.
					entityImg = imgList.get(position);

					introHolder.tvContent.setText(entityImg.getTitle());

					// Opens ActivityPhotoShow with a one-item list, with currentNum and totalNum
					// both 1, so only the tapped image is passed. The listener reads imgList at
					// tap time through the captured position.
					introHolder.ivContent.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							imageUrlList.clear();
							imageUrlList.add(imgList.get(position).getImg());
							Intent intent = new Intent(context,
									ActivityPhotoShow.class);
							intent.putExtra("from", "stage");
							intent.putExtra("currentNum", 1);
							intent.putExtra("totalNum", 1);
							intent.putStringArrayListExtra("list", imageUrlList);
							startActivity(intent);

						}
					});

					imageLoader.displayImage(entityImg.getImg(),
							introHolder.ivContent, QhhApplication.optionsEvent);
				}
			} else if (showFlag == 1) {
				// The notice appears only when all three lists are empty. Otherwise, a single row
				// holds three inner lists, and each is hidden when its own list is empty.
				if (newsList.size() == 0 && photosList.size() == 0
						&& videosList.size() == 0) {

					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_nothing_toshow, null);
					RelativeLayout rlNothingContent = (RelativeLayout) convertView
							.findViewById(R.id.rlNothingContent);
					rlNothingContent.setVisibility(View.VISIBLE);
					rlNothingContent
							.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									fullHeight));

					TextView tvNothingNotice = (TextView) convertView
							.findViewById(R.id.tvNothingNotice);
					tvNothingNotice
							.setText(getString(R.string.str_no_stage_news_new));

				} else {
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.item_stage_info, null);
						infoHolder.lvNews = (InnerListView) convertView
								.findViewById(R.id.lvNews);
						infoHolder.lvPhotos = (InnerListView) convertView
								.findViewById(R.id.lvPhotos);
						infoHolder.lvVideos = (InnerListView) convertView
								.findViewById(R.id.lvVideos);
						// Photo rows handle their taps through their own rlContent listener in
						// PhotosAdapter, not through this item listener.
						infoHolder.lvPhotos
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
									}
								});
						// Opens ActivityEventDetail with the title, url, shareUrl, content and
						// image of the tapped news item. NewsAdapter maps positions one to one
						// onto newsList, so the inner position indexes it directly.
						infoHolder.lvNews
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int position, long arg3) {
										Intent eventDetailIntent = new Intent(
												context,
												ActivityEventDetail.class);
										eventDetailIntent
												.putExtra("title",
														newsList.get(position)
																.getTitle());
										eventDetailIntent.putExtra("url",
												newsList.get(position).getUrl());
										eventDetailIntent.putExtra("shareUrl",
												newsList.get(position)
														.getShareUrl());
										eventDetailIntent.putExtra("content",
												newsList.get(position)
														.getContent());
										eventDetailIntent.putExtra("img",
												newsList.get(position)
														.getAppImage());

										startActivity(eventDetailIntent);
									}
								});

						convertView.setTag(infoHolder);
					} else {
						infoHolder = (InfoHolder) convertView.getTag();
					}
					// Visibility is set again on every bind because the row may be recycled. The
					// adapter is re-attached so the inner list picks up a replaced newsList.
					if (newsList.size() == 0) {
						infoHolder.lvNews.setVisibility(View.GONE);
					} else {
						infoHolder.lvNews.setVisibility(View.VISIBLE);

						infoHolder.lvNews.setAdapter(newsAdapter);
						newsAdapter.notifyDataSetChanged();
					}
					if (photosList.size() == 0) {
						infoHolder.lvPhotos.setVisibility(View.GONE);
					} else {
						infoHolder.lvPhotos.setVisibility(View.VISIBLE);

						infoHolder.lvPhotos.setAdapter(photosAdapter);
						photosAdapter.notifyDataSetChanged();
					}
					if (videosList.size() == 0) {
						infoHolder.lvVideos.setVisibility(View.GONE);
					} else {
						infoHolder.lvVideos.setVisibility(View.VISIBLE);

						infoHolder.lvVideos.setAdapter(videosAdapter);
						videosAdapter.notifyDataSetChanged();
					}

				}
			} else if (showFlag == 2) {
				// The notice appears when no score category has rows; the two lists grow together,
				// so both are empty together.
				if (tabTitleCh.size() == 0 || tabTitles.size() == 0) {

					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_nothing_toshow, null);
					RelativeLayout rlNothingContent = (RelativeLayout) convertView
							.findViewById(R.id.rlNothingContent);
					rlNothingContent.setVisibility(View.VISIBLE);
					rlNothingContent
							.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									fullHeight));

					TextView tvNothingNotice = (TextView) convertView
							.findViewById(R.id.tvNothingNotice);
					tvNothingNotice
							.setText(getString(R.string.str_no_stage_score_new));

				} else {
					// Each score row is a category title, a preview list of ranks, and a "more"
					// link.
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.item_stage_score_new, null);


						scoreHolder.lvStagePersonalRankRight = (ListView) convertView
								.findViewById(R.id.lvStagePersonalRankRight);
						scoreHolder.tvStagePersonalRank = (TextView) convertView
								.findViewById(R.id.tvStagePersonalRank);
						scoreHolder.tvMoreAll = (TextView) convertView
								.findViewById(R.id.tvMoreAll);

						convertView.setTag(scoreHolder);

					} else {
						scoreHolder = (ScoreHolder) convertView.getTag();
					}

					// Rebuilt on every bind so it captures the current position. It logs an
					// analytics event, then opens ActivityScoreDetail with the course id and the
					// label and code at that position.
					scoreHolder.tvMoreAll
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("type", tabTitleCh.get(position));
									map.put("stage", course_id);
									map.put("year",QhhApplication.YEAR);
									map.put("src", "赛段详情查看全部");
									MobclickAgent.onEvent(context,
											"score_detail", map);
									
									Intent intent = new Intent(context,
											ActivityScoreDetail.class);
									intent.putExtra("courseId", course_id);
									intent.putExtra("titleCh",
											tabTitleCh.get(position));
									intent.putExtra("type",
											tabTitles.get(position));
									startActivity(intent);
								}
							});

					// Gives the "more" link pressed-state coloring through the holder's touch
					// listener.
					scoreHolder.tvMoreAll.setOnTouchListener(scoreHolder.touch);

					// Returning true consumes the touches that reach the inner list itself, so its
					// own touch handling, such as scrolling, does not run inside the outer list.
					scoreHolder.lvStagePersonalRankRight
							.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return true;
								}
							});

					// Each row gets its own ScoreAdapter bound to the category code at this
					// position, and the title at the same index.
					if (tabTitles.size() > 0 && tabTitleCh.size() > 0) {
						scoreHolder.tvStagePersonalRank.setText(tabTitleCh
								.get(position));
						scoreHolder.lvStagePersonalRankRight
								.setAdapter(new ScoreAdapter(tabTitles
										.get(position)));
					}

				}

			}

			return convertView;
		}
	}

	/**
	 * Views of one course-image row, cached in the row's tag.
	 */
	private class IntroduceHolder {
		private TextView tvContent;
		private RelativeLayout rlContent;
		private ImageView ivContent;
	}

	/**
	 * The three inner lists of the single info row.
	 */
	private class InfoHolder {
		private InnerListView lvNews, lvPhotos, lvVideos;
	}

	/**
	 * Reads newsList directly, so after getInfoListener replaces the field, re-attaching or
	 * notifying is enough to show the new items.
	 */
	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The row at position 0 shows the section title, and the last row hides its divider. With
		 * 3 items, only row 0 shows the title, and only row 2 lacks the line.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = new NewsHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_stage_info_news, null);

				holder.rlTitle = (RelativeLayout) convertView
						.findViewById(R.id.rlTitle);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.imgEventPoster = (ImageView) convertView
						.findViewById(R.id.imgEventPoster);
				holder.tvEventName = (TextView) convertView
						.findViewById(R.id.tvEventName);
				holder.tvDiscreption = (TextView) convertView
						.findViewById(R.id.tvDiscreption);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.ivLine = (ImageView) convertView
						.findViewById(R.id.ivLine);

				convertView.setTag(holder);
			} else {
				holder = (NewsHolder) convertView.getTag();
			}

			if (position > 0) {
				holder.rlTitle.setVisibility(View.GONE);
			} else {
				holder.rlTitle.setVisibility(View.VISIBLE);
			}

			if (position == newsList.size() - 1) {
				holder.ivLine.setVisibility(View.GONE);
			} else {
				holder.ivLine.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(newsList.get(position).getAppImage(),
					holder.imgEventPoster, QhhApplication.optionsEvent);

			holder.tvEventName.setText(newsList.get(position).getTitle());
			holder.tvDiscreption.setText(newsList.get(position).getContent());
			// The creation time is passed through DataUtils.formatDate before display.
			holder.tvTime.setText(DataUtils.formatDate(newsList.get(position)
					.getCreatedAt()));
			return convertView;
		}
	}

	/**
	 * Views of one news row, cached in the row's tag.
	 */
	private class NewsHolder {

		private RelativeLayout rlTitle;
		private TextView tvTitle, tvEventName, tvDiscreption, tvTime;
		private ImageView imgEventPoster, ivLine;

	}

	/**
	 * Lists photo albums from photosList. Each row shows the album cover, name, date and
	 * image-count text, and has a share button and a tap target.
	 */
	private class PhotosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photosList.size();
		}

		@Override
		public Object getItem(int position) {
			return photosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The section title is shown only on row 0. The position is final because the share and
		 * tap listeners read photosList at that index when clicked.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			photosHolder = new PhotosHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_stage_info_image, null);

				photosHolder.rlContent = (RelativeLayout) convertView
						.findViewById(R.id.rlContent);
				photosHolder.rlTitle = (RelativeLayout) convertView
						.findViewById(R.id.rlTitle);
				photosHolder.imgTuji = (ImageView) convertView
						.findViewById(R.id.imgTuji);
				photosHolder.tvStageName = (TextView) convertView
						.findViewById(R.id.tvStageName);
				photosHolder.tvStageTime = (TextView) convertView
						.findViewById(R.id.tvStageTime);
				photosHolder.tvStageTimeLong = (TextView) convertView
						.findViewById(R.id.tvStageTimeLong);
				photosHolder.imgShare = (ImageView) convertView
						.findViewById(R.id.imgShare);
				photosHolder.ivShare = (ImageView) convertView
						.findViewById(R.id.ivShare);

				convertView.setTag(photosHolder);
			} else {
				photosHolder = (PhotosHolder) convertView.getTag();
			}

			if (position > 0) {
				photosHolder.rlTitle.setVisibility(View.GONE);
			} else {
				photosHolder.rlTitle.setVisibility(View.VISIBLE);
			}

			imageLoader.displayImage(photosList.get(position)
					.getImageTagPath(), photosHolder.imgTuji, QhhApplication.optionsEvent);
			photosHolder.tvStageName.setText(photosList.get(position)
					.getTagName());
			photosHolder.tvStageTime.setText(DataUtils.formatDate(photosList
					.get(position).getCreatedAt()));
			photosHolder.tvStageTimeLong.setText(photosList.get(position)
					.getImageCnt());

			// Builds the share popup on each tap. Each share target first dismisses it, then
			// passes the album name as title and text, plus the share URL and cover image. Weibo
			// instead gets one string of the name followed by the URL. Copy puts the share URL on
			// the clipboard.
			photosHolder.ivShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindows.CreateSharePopupWindowTwo(
							ActivityStageDetail.this, new OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.tvCancel:
										mPopWindows.dismiss();
										break;
									case R.id.share_weixin_friend:
										mPopWindows.dismiss();
										showShare
												.showShareWeiXinFriend(
														ActivityStageDetail.this,
														false,
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getShareUrl(),
														photosList
																.get(position)
																.getImageTagPath(),
														false);
										break;
									case R.id.share_weixin_around:
										mPopWindows.dismiss();
										showShare
												.showShareWeiXinFriendAround(
														ActivityStageDetail.this,
														false,
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getShareUrl(),
														photosList
																.get(position)
																.getImageTagPath(),
														false);
										break;
									case R.id.share_weibo:
										mPopWindows.dismiss();
										String sinaShareContent = photosList
												.get(position).getTagName()
												+ photosList.get(position)
														.getShareUrl();
										showShare.showShareXinlangWeibo(
												ActivityStageDetail.this,
												false, sinaShareContent,
												photosList.get(position)
														.getImageTagPath(),
												false);
										break;
									case R.id.share_qq:
										mPopWindows.dismiss();
										showShare
												.showShareQQ(
														ActivityStageDetail.this,
														false,
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getShareUrl(),
														photosList
																.get(position)
																.getImageTagPath(),
														false);
										break;
									case R.id.share_qq_space:
										mPopWindows.dismiss();
										showShare
												.showShareQQZone(
														ActivityStageDetail.this,
														false,
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getTagName(),
														photosList
																.get(position)
																.getShareUrl(),
														photosList
																.get(position)
																.getImageTagPath(),
														false);
										break;
									case R.id.imgCopy:
										mPopWindows.dismiss();
										copy(photosList.get(position)
												.getShareUrl(), ActivityStageDetail.this);
										break;
									default:
										break;
									}
								}
							});
					// The popup is anchored at the bottom center of the window's content view.
					mPopWindows
							.showAtLocation(
									(View) getWindow().findViewById(
											android.R.id.content),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

			// Logs an analytics event, then opens ActivityPhotoDetial with the album id, the name
			// as both title and content, and the cover and share URL.
			photosHolder.rlContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", photosList.get(position).getTagName());
					map.put("src", "赛段");
					map.put("year",QhhApplication.YEAR);
					MobclickAgent.onEvent(context, "albumVideo_album_view", map);
					
					Intent intent = new Intent(context,ActivityPhotoDetial.class);

					intent.putExtra("image_tag_id", photosList.get(position)
							.getTagId());
					intent.putExtra("title", photosList.get(position)
							.getTagName());
					intent.putExtra("content", photosList.get(position)
							.getTagName());
					intent.putExtra("imgUrl", photosList.get(position)
							.getImageTagPath());
					intent.putExtra("shareUrl", photosList.get(position)
							.getShareUrl());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Views of one photo-album row, cached in the row's tag.
	 */
	private class PhotosHolder {

		private RelativeLayout rlTitle, rlContent;
		private TextView tvStageName, tvStageTime, tvStageTimeLong;
		private ImageView imgTuji, ivShare, imgShare;

	}

	/**
	 * Lists videos from videosList in the same way as PhotosAdapter, using the video title, image,
	 * date and duration text.
	 */
	private class VideosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videosList.size();
		}

		@Override
		public Object getItem(int position) {
			return videosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The section title is shown only on row 0. The final position is captured by the share
		 * and tap listeners.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			videosHolder = new VideosHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_stage_info_videos, null);

				videosHolder.rlContent = (RelativeLayout) convertView
						.findViewById(R.id.rlContent);
				videosHolder.rlTitle = (RelativeLayout) convertView
						.findViewById(R.id.rlTitle);
				videosHolder.imgTuji = (ImageView) convertView
						.findViewById(R.id.imgTuji);
				videosHolder.tvStageName = (TextView) convertView
						.findViewById(R.id.tvStageName);
				videosHolder.tvStageTime = (TextView) convertView
						.findViewById(R.id.tvStageTime);
				videosHolder.tvStageTimeLong = (TextView) convertView
						.findViewById(R.id.tvStageTimeLong);
				videosHolder.imgShare = (ImageView) convertView
						.findViewById(R.id.imgShare);
				videosHolder.imgPlay = (ImageView) convertView
						.findViewById(R.id.imgPlay);
				videosHolder.ivShare = (ImageView) convertView
						.findViewById(R.id.ivShare);
				convertView.setTag(videosHolder);
			} else {
				videosHolder = (VideosHolder) convertView.getTag();
			}

			if (position > 0) {
				videosHolder.rlTitle.setVisibility(View.GONE);
			} else {
				videosHolder.rlTitle.setVisibility(View.VISIBLE);
			}

			imageLoader.displayImage(videosList.get(position).getVideoImage(),
					videosHolder.imgTuji,QhhApplication.optionsEvent);
			videosHolder.tvStageName.setText(videosList.get(position)
					.getVideoTitle());
			videosHolder.tvStageTime.setText(DataUtils.formatDate(videosList
					.get(position).getCreatedAt()));
			videosHolder.tvStageTimeLong.setText(videosList.get(position)
					.getVideoTime());
			// The same share popup as for photos, but the video URL is the shared link and the
			// copied text, and the video image is the picture.
			videosHolder.ivShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindows.CreateSharePopupWindowTwo(
							ActivityStageDetail.this, new OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.tvCancel:
										mPopWindows.dismiss();
										break;
									case R.id.share_weixin_friend:
										mPopWindows.dismiss();
										showShare
												.showShareWeiXinFriend(
														ActivityStageDetail.this,
														false,
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoUrl(),
														videosList
																.get(position)
																.getVideoImage(),
														false);
										break;
									case R.id.share_weixin_around:
										mPopWindows.dismiss();
										showShare
												.showShareWeiXinFriendAround(
														ActivityStageDetail.this,
														false,
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoUrl(),
														videosList
																.get(position)
																.getVideoImage(),
														false);
										break;
									case R.id.share_weibo:
										mPopWindows.dismiss();
										String sinaShareContent = videosList
												.get(position).getVideoTitle()
												+ videosList.get(position)
														.getVideoUrl();
										showShare.showShareXinlangWeibo(
												ActivityStageDetail.this,
												false, sinaShareContent,
												videosList.get(position)
														.getVideoImage(), false);
										break;
									case R.id.share_qq:
										mPopWindows.dismiss();
										showShare
												.showShareQQ(
														ActivityStageDetail.this,
														true,
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoUrl(),
														videosList
																.get(position)
																.getVideoImage(),
														false);
										break;
									case R.id.share_qq_space:
										mPopWindows.dismiss();
										showShare
												.showShareQQZone(
														ActivityStageDetail.this,
														false,
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoTitle(),
														videosList
																.get(position)
																.getVideoUrl(),
														videosList
																.get(position)
																.getVideoImage(),
														false);
										break;
									case R.id.imgCopy:
										mPopWindows.dismiss();
										copy(videosList.get(position)
												.getVideoUrl(), ActivityStageDetail.this);
										break;
									default:
										break;
									}
								}
							});
					mPopWindows
							.showAtLocation(
									(View) getWindow().findViewById(
											android.R.id.content),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

			// Logs an analytics event, then opens ActivityVideoDetail with the title and video
			// URL.
			videosHolder.rlContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", videosList.get(position).getVideoTitle());
					map.put("src", "赛段");
					map.put("year",QhhApplication.YEAR);
					MobclickAgent.onEvent(context, "albumVideo_video_view", map);
					
					Intent intent = new Intent(context,ActivityVideoDetail.class);

					intent.putExtra("title", videosList.get(position)
							.getVideoTitle());
					intent.putExtra("url", videosList.get(position)
							.getVideoUrl());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Views of one video row, cached in the row's tag.
	 */
	private class VideosHolder {

		private RelativeLayout rlTitle, rlContent;
		private TextView tvStageName, tvStageTime, tvStageTimeLong;
		private ImageView imgTuji, imgPlay, ivShare, imgShare;

	}

	/**
	 * Shows the preview ranks of one score category, selected by its code string. Each code maps
	 * to one of the nine score lists, in the same order the score listener assigns tabs: "0" is
	 * the stage personal list and "8" is the total Asian-best team list.
	 */
	private class ScoreAdapter extends BaseAdapter {
		ScoreDetailHolder rightHolder;
		/**
		 * The category code; it is always set through the constructor from tabTitles.
		 */
		public String SocreTag = "0";

		public ScoreAdapter(String tag) {
			SocreTag = tag;
		}

		/**
		 * Returns the size of the list for the code; an unknown code gives 0 rows.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (SocreTag.equals("0")) {
				count = scoreStagePersonalRankList.size();
			} else if (SocreTag.equals("1")) {
				count = scoreTotalPersonalRankList.size();
			} else if (SocreTag.equals("2")) {
				count = scoreSprintRankList.size();
			} else if (SocreTag.equals("3")) {
				count = scoreTotalClimbingRankList.size();
			} else if (SocreTag.equals("4")) {
				count = scoreStageTeamRankList.size();
			} else if (SocreTag.equals("5")) {
				count = scoreTotalTeamRankList.size();
			} else if (SocreTag.equals("6")) {
				count = scoreAsiasBestPersonalRankList.size();
			} else if (SocreTag.equals("7")) {
				count = scoreAsiasBestTeamRankList.size();
			} else if (SocreTag.equals("8")) {
				count = scoreTotalAsiasBestTeamRankList.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Unlike the other adapters, a holder is created only when a row is inflated. The column
		 * header row is shown only at position 0.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				rightHolder = new ScoreDetailHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_score_inner_right_stage_personal_socre,
						null);
				rightHolder.rlRightHeader = (RelativeLayout) convertView
						.findViewById(R.id.rlRightHeader);
				rightHolder.rlRight = (RelativeLayout) convertView
						.findViewById(R.id.rlRight);

				rightHolder.tvSortTip = (TextView) convertView
						.findViewById(R.id.tvSortTip);
				rightHolder.tvNameTip = (TextView) convertView
						.findViewById(R.id.tvNameTip);

				rightHolder.tvNOHeader = (TextView) convertView
						.findViewById(R.id.tvNOHeard);
				rightHolder.tvTeamHeader = (TextView) convertView
						.findViewById(R.id.tvTeamHeard);
				rightHolder.tvScoreHeader = (TextView) convertView
						.findViewById(R.id.tvScoreHeard);

				rightHolder.tvSort = (TextView) convertView
						.findViewById(R.id.tvSort);
				rightHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				rightHolder.tvNO = (TextView) convertView
						.findViewById(R.id.tvNO);
				rightHolder.tvTeam = (TextView) convertView
						.findViewById(R.id.tvTeam);
				rightHolder.tvScore = (TextView) convertView
						.findViewById(R.id.tvScore);

				convertView.setTag(rightHolder);
			} else {
				rightHolder = (ScoreDetailHolder) convertView.getTag();
			}
			if (position == 0) {
				rightHolder.rlRightHeader.setVisibility(View.VISIBLE);
			} else {
				rightHolder.rlRightHeader.setVisibility(View.GONE);
			}
			// These branches compare with ==. They match because SocreTag is the same literal
			// string object added to tabTitles in the score listener. A code built at run time
			// must be compared with equals, as getCount and the click handler do.
			if (SocreTag == "0") {
				rightHolder.tvSort
						.setText(scoreStagePersonalRankList.get(position)
								.getSort());
				rightHolder.tvName.setText(scoreStagePersonalRankList.get(
						position).getNickname());
				rightHolder.tvNO.setText(scoreStagePersonalRankList
						.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreStagePersonalRankList.get(
						position).getCode());
				rightHolder.tvScore.setText(scoreStagePersonalRankList.get(
						position).getScore());

			} else if (SocreTag == "1") {

				rightHolder.tvSort
						.setText(scoreTotalPersonalRankList.get(position)
								.getSort());
				rightHolder.tvName.setText(scoreTotalPersonalRankList.get(
						position).getNickname());
				rightHolder.tvNO.setText(scoreTotalPersonalRankList
						.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreTotalPersonalRankList.get(
						position).getCode());
				rightHolder.tvScore.setText(scoreTotalPersonalRankList.get(
						position).getScore());

			} else if (SocreTag == "2") {

				rightHolder.tvSort
						.setText(scoreSprintRankList.get(position).getSort());
				rightHolder.tvName
						.setText(scoreSprintRankList.get(position).getNickname());
				rightHolder.tvNO.setText(scoreSprintRankList.get(position)
						.getIdentifier());
				rightHolder.tvTeam.setText(scoreSprintRankList.get(position)
						.getCode());
				rightHolder.tvScore.setText(scoreSprintRankList.get(position)
						.getScoreTotal());
				// Sprint and climbing show the total score and retitle the last column as a total.
				rightHolder.tvScoreHeader.setText("合计");

			} else if (SocreTag == "3") {

				rightHolder.tvSort
						.setText(scoreTotalClimbingRankList.get(position)
								.getSort());
				rightHolder.tvName.setText(scoreTotalClimbingRankList.get(
						position).getNickname());
				rightHolder.tvNO.setText(scoreTotalClimbingRankList.get(
						position).getIdentifier());
				rightHolder.tvTeam.setText(scoreTotalClimbingRankList.get(
						position).getCode());
				rightHolder.tvScore.setText(scoreTotalClimbingRankList.get(
						position).getScoreTotal());
				rightHolder.tvScoreHeader.setText("合计");

			} else if (SocreTag == "4") {
				// Team categories retitle the columns to team name, country and code, then fill
				// the name, code and country columns from the team fields.
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("国家");
				rightHolder.tvNOHeader.setText("代码");

				rightHolder.tvSort
						.setText(scoreStageTeamRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreStageTeamRankList.get(position)
						.getTeamName());
				rightHolder.tvNO.setText(scoreStageTeamRankList.get(position)
						.getCode());
				rightHolder.tvTeam.setText(scoreStageTeamRankList.get(position)
						.getNanoName());
				rightHolder.tvScore.setText(scoreStageTeamRankList.get(position)
						.getScore());

			} else if (SocreTag == "5") {
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("国家");
				rightHolder.tvNOHeader.setText("代码");

				rightHolder.tvSort.setText(scoreTotalTeamRankList.get(position)
						.getSort());
				rightHolder.tvName.setText(scoreTotalTeamRankList
						.get(position).getTeamName());
				rightHolder.tvNO.setText(scoreTotalTeamRankList.get(position)
						.getCode());
				rightHolder.tvTeam.setText(scoreTotalTeamRankList
						.get(position).getNanoName());
				rightHolder.tvScore.setText(scoreTotalTeamRankList
						.get(position).getScore());

			} else if (SocreTag == "6") {

				rightHolder.tvSort
						.setText(scoreAsiasBestPersonalRankList.get(position)
								.getSort());
				rightHolder.tvName
						.setText(scoreAsiasBestPersonalRankList.get(position)
								.getNickname());
				rightHolder.tvNO.setText(scoreAsiasBestPersonalRankList.get(
						position).getIdentifier());
				rightHolder.tvTeam.setText(scoreAsiasBestPersonalRankList.get(
						position).getCode());
				rightHolder.tvScore.setText(scoreAsiasBestPersonalRankList.get(
						position).getScore());

			} else if (SocreTag == "7") {
				rightHolder.tvNameTip.setText("队名");
				// The Asian-best team categories use the third column for the gap to the leader
				// value returned by getDiff, instead of a country.
				rightHolder.tvTeamHeader.setText("差距");
				rightHolder.tvNOHeader.setText("代码");

				rightHolder.tvSort
						.setText(scoreAsiasBestTeamRankList.get(position)
								.getSort());
				rightHolder.tvName.setText(scoreAsiasBestTeamRankList.get(
						position).getTeamName());
				rightHolder.tvNO.setText(scoreAsiasBestTeamRankList.get(
						position).getCode());
				rightHolder.tvTeam.setText(scoreAsiasBestTeamRankList.get(
						position).getDiff());
				rightHolder.tvScore.setText(scoreAsiasBestTeamRankList.get(
						position).getScore());

			} else if (SocreTag == "8") {
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("差距");
				rightHolder.tvNOHeader.setText("代码");

				rightHolder.tvSort.setText(scoreTotalAsiasBestTeamRankList.get(
						position).getSort());
				rightHolder.tvName.setText(scoreTotalAsiasBestTeamRankList.get(
						position).getTeamName());
				rightHolder.tvNO.setText(scoreTotalAsiasBestTeamRankList.get(
						position).getCode());
				rightHolder.tvTeam.setText(scoreTotalAsiasBestTeamRankList
						.get(position).getDiff());
				rightHolder.tvScore.setText(scoreTotalAsiasBestTeamRankList
						.get(position).getScore());

			}

			// Personal categories "0", "1", "2", "3" and "6" open ActivityDriverDetail with the
			// rider's "uci" number. Team categories "4", "5", "7" and "8" open ActivityTeamDetail
			// with the team code as "teamId". Both intents are built on each tap, but only one is
			// started.
			rightHolder.rlRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent driverIntent = new Intent(context,
							ActivityDriverDetail.class);
					Intent teamIntent = new Intent(context,
							ActivityTeamDetail.class);

					if (SocreTag.equals("0")) {
						driverIntent
								.putExtra(
										"uci",
										scoreStagePersonalRankList
												.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("1")) {
						driverIntent
								.putExtra(
										"uci",
										scoreTotalPersonalRankList
												.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("2")) {
						driverIntent.putExtra("uci",
								scoreSprintRankList.get(position).getUciNumber());
						startActivity(driverIntent);

					} else if (SocreTag.equals("3")) {
						driverIntent
								.putExtra(
										"uci",
										scoreTotalClimbingRankList.get(position)
												.getUciNumber());
						startActivity(driverIntent);

					} else if (SocreTag.equals("4")) {
						teamIntent.putExtra("teamId",
								scoreStageTeamRankList.get(position).getCode());
						startActivity(teamIntent);
					} else if (SocreTag.equals("5")) {
						teamIntent.putExtra("teamId",
								scoreTotalTeamRankList.get(position).getCode());
						startActivity(teamIntent);
					} else if (SocreTag.equals("6")) {
						driverIntent
								.putExtra(
										"uci",
										scoreAsiasBestPersonalRankList.get(
												position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("7")) {
						teamIntent.putExtra("teamId",
								scoreAsiasBestTeamRankList.get(position)
										.getCode());
						startActivity(teamIntent);
					} else if (SocreTag.equals("8")) {
						teamIntent.putExtra("teamId",
								scoreTotalAsiasBestTeamRankList.get(position)
										.getCode());
						startActivity(teamIntent);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Views of one rank row, plus the header labels that team categories rename.
	 */
	private class ScoreDetailHolder {
		RelativeLayout rlRight, rlRightHeader;
		TextView tvSort, tvName, tvNO, tvTeam, tvScore;
		TextView tvSortTip, tvNameTip;
		TextView tvNOHeader, tvTeamHeader, tvScoreHeader;
	}

	/**
	 * Views of one score-category row. The touch listener reads this holder's own tvMoreAll, so it
	 * recolors the link of the row it belongs to.
	 */
	private class ScoreHolder {
		private TextView tvStagePersonalRank, tvMoreAll;
		private ListView lvStagePersonalRankRight;

		OnTouchListener touch = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Turns the link gray on press and back to green on release or cancel. Returning
				// false lets the click listener still receive the tap.
				switch (v.getId()) {
				case R.id.tvMoreAll:
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tvMoreAll.setTextColor(getResources().getColor(
								R.color.gray));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						tvMoreAll.setTextColor(getResources().getColor(
								R.color.green_204976));
						break;
					}
					break;

				default:
					break;
				}
				return false;
			}
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// Shows the floating tab bar once the in-list tab bar scrolls past the top
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getLocationOnScreen writes x and y into the reused array, so y is read right after each
		// call before the next call overwrites it.
		int[] l = new int[2];

		ivBgImage.getLocationOnScreen(l);
		int imgEventTop = l[1];

		llTitleWrap2.getLocationOnScreen(l);
		int llTitleTabTop = l[1];

		customScrollView.getLocationOnScreen(l);
		int zoomAllTop = l[1];
		int firstVisible = customScrollView.getFirstVisiblePosition();

		int border = -(imgEventTop - zoomAllTop);
		final int moveHeight = ivBgImage.getHeight();
		// tabPosition is the screen y of llTitleWrap1: the list's screen top plus wrap1's top
		// within its parent. While llTitleWrap2 is below that line and the list is at its first
		// item, wrap2 shows. For example, with a list top of 200, a wrap1 top of 0 and wrap2 at
		// 650, 650 - 200 > 0, so wrap2 stays visible until it reaches 200.
		int tabPosition = (zoomAllTop + llTitleWrap1.getTop());
		if (llTitleTabTop - tabPosition > 0 && firstVisible <= 0) {
			llTitleWrap1.setVisibility(View.INVISIBLE);
			llTitleWrap2.setVisibility(View.VISIBLE);
		} else {
			llTitleWrap1.setVisibility(View.VISIBLE);
			llTitleWrap2.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		}
	}

	/**
	 * Shows the loading overlay, then requests the stage detail for course_id. The reply arrives
	 * in getDetailListener.
	 */
	private void getStageDetail() {
		ballView.setVisibility(View.VISIBLE);

		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("course_id", course_id);
		QhhClient qhhClient = new QhhClient();
		qhhClient.getStageDetail(getDetailListener, map);

	}

	/**
	 * Fills the header texts and takes the course image list from the entity. CustomAdapter reads
	 * imgList for tab 0.
	 */
	private void setDetail() {
		tvStageNum.setText(entityDetail.getCourseNum());
		tvStageName.setText(entityDetail.getCourseName());
		tvDistance.setText(entityDetail.getCourseDistance());
		imgList = entityDetail.getCourseImg();
	}

	/**
	 * Requests news, photos and videos for course_id; the reply arrives in getInfoListener.
	 */
	private void getStageInfo() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("course_id", course_id);
		QhhClient qhhClient = new QhhClient();
		qhhClient.getStageInfo(getInfoListener, map);
	}

	/**
	 * Requests all score categories for course_id with a "limit" value of "3". The full ranking is
	 * reached through the "more" link.
	 */
	private void getAllScore() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("course_id", course_id);
		map.put("limit", "3");
		QhhClient qhhClient = new QhhClient();
		qhhClient.getStageAllRank(stagePersonalRankListen, map);
	}

	/**
	 * Puts the trimmed text on the system clipboard and shows a confirmation toast. The
	 * suppressions cover the ClipboardManager API in use.
	 */
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
	}
}
