/*
 * Shows the score rankings of one course as a list of sections, each holding a short ranking
 * table. Once the fragment is both prepared and visible, a delayed runnable binds the views,
 * resets state and requests the rankings, and an AsyncTask parses the returned JSON "data" string
 * into nine ranking lists off the main thread. Each non-empty list adds an entry at the same index
 * to tabTitleCh (heading) and tabTitles (code "0" to "8"); totalCount, set back on the main
 * thread, sizes the outer list. Each outer row hosts an inner ListView whose RightAdapter picks
 * its list by that code, and taps open a driver, team or full-ranking screen.
 */
package com.lanmetia.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventSelect;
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
import com.lanmetia.loading.BallView;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.team.ActivityDriverDetail;
import com.lanmetia.team.ActivityTeamDetail;
import com.lanmetia.utils.MatrixPxDipUtil;
import com.lanmetia.views.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InflateParams is suppressed because both adapters inflate their row layouts with a null parent.
 */
@SuppressLint("InflateParams")
public class SuperAwesomeCardFragment extends LazyFragment implements OnClickListener {

	private static final String ARG_POSITION = "title";
	/**
	 * Course id sent as course_id and passed on as courseId and stage; the default "1" is replaced
	 * in onCreate by the "ts" argument.
	 */
	private String title = "1";
	/**
	 * Read from the "tsName" argument; when it equals "累计成绩", the stage personal, stage team and
	 * Asia best team sections are left out, and it is also sent as the analytics "type".
	 */
	private String titleName = "成绩名称";
	/**
	 * Root view kept across onCreateView calls, so it is detached from any old parent before a new
	 * one is inflated.
	 */
	private View views;
	private BallView ballLoading;
	private TextView tvReload;
	private RelativeLayout rlNetErrorContent;
	private RelativeLayout rlNothingContent;
	private ListView lvScoreList;

	/**
	 * Number of sections the outer list reports; it is reset in initData and set in onPostExecute,
	 * so the list sees appended sections only once parsing finishes.
	 */
	private int totalCount = 0;

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that built the
	 * fragment; LOAD_DATA runs through it.
	 */
	private Handler mHandler = new Handler();

	float mFirstX = 0, mFirstY = 0;

	private int paddingHoriz;
	private int paddingVertical;

	/**
	 * True once onCreateView has a root view; LOAD_DATA clears it, so later visibility changes do
	 * not reload until the view is created again.
	 */
	private boolean isPrepared;

	/**
	 * Replaced wholesale by the parsed entity in doInBackground; initData only gives it a fresh
	 * empty value.
	 */
	private ScoreAllEntity scoreAllEntity;
	private ArrayList<ScoreStagePersonalRank> scoreStagePersonalRankList;
	private ArrayList<ScoreTotalPersonalRank> scoreTotalPersonalRankList;
	private ArrayList<ScoreSprintRank> scoreSprintRankList;
	private ArrayList<ScoreTotalClimbingRank> scoreTotalClimbingRankList;
	private ArrayList<ScoreTotalTeamRank> scoreTotalTeamRankList;
	private ArrayList<ScoreStageTeamRank> scoreStageTeamRankList;

	private ArrayList<ScoreAsiasBestPersonalRank> scoreAsiasBestPersonalRankList;
	private ArrayList<ScoreAsiasBestTeamRank> scoreAsiasBestTeamRankList;
	private ArrayList<ScoreTotalAsiasBestTeamRank> scoreTotalAsiasBestTeamRankList;

	/**
	 * Section codes, kept index for index with tabTitleCh: position i in both lists describes the
	 * same section.
	 */
	private ArrayList<String> tabTitles;
	private ArrayList<String> tabTitleCh;

	private ScoreListAdapter mAdapterScore;
	private RightAdapter mAdapterRight;

	/**
	 * Order matters: initView binds the widgets that initData attaches the adapter to and that
	 * getAllScore toggles, so these calls cannot be reordered.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		@Override
		public void run() {
			isPrepared = false;
			initView(views);
			initData();
			getAllScore();
		}
	};

	/**
	 * Values go into the arguments bundle under "ts" and "tsName" so onCreate can read them back
	 * when the system re-creates the fragment.
	 */
	public static SuperAwesomeCardFragment newInstances(String ts, String tsName) {
		SuperAwesomeCardFragment newFragment = new SuperAwesomeCardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ts", ts);
		bundle.putString("tsName", tsName);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * If called before onCreate, the value is overwritten there by the "ts" argument.
	 */
	public void setTitle(String ts) {
		title = ts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, which holds when the fragment was built with
		// newInstances.
		title = getArguments().getString("ts");
		titleName = getArguments().getString("tsName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (views != null) {
			ViewGroup parent = (ViewGroup) views.getParent();
			if (parent != null) {
				parent.removeView(views);
			}
		}
		// If inflation throws, the exception is swallowed and views keeps its previous value,
		// which is what gets returned.
		try {
			views = inflater.inflate(R.layout.fragment_score_list_last, container,
					false);

		} catch (InflateException e) {
		}

		// Paired with unregister in onDestroyView, so each created view registers exactly once.
		EventBus.getDefault().register(this);

		isPrepared = true;
		// Tries to load immediately; it only proceeds if the page is already visible, otherwise a
		// later visibility change triggers lazyLoad.
		lazyLoad();

		return views;
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the view exists and the inherited visibility flag is set; for example a
		// page inflated off screen returns here until it is shown.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Posting with a 10 ms delay leaves a window in which setUserVisibleHint or onDestroyView
		// can still cancel the load.
		mHandler.postDelayed(LOAD_DATA, 10L);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Cancels a load still pending when the page is hidden before the runnable ran.
		if (!isVisibleToUser) {
			mHandler.removeCallbacks(LOAD_DATA);
		}
	}

	/**
	 * Binds widgets of the root view; it must run after views was inflated.
	 */
	private void initView(View v) {

		ballLoading = (BallView) v.findViewById(R.id.ballLoading);
		rlNetErrorContent = (RelativeLayout) v.findViewById(R.id.rlNetErrorContent);
		rlNothingContent = (RelativeLayout) v.findViewById(R.id.rlNothingContent);
		((TextView) v.findViewById(R.id.tvNothingNotice)).setText(R.string.str_no_event_score);
		tvReload = (TextView) v.findViewById(R.id.tvReloading);
		// Retry only re-sends the request; lists and counters are not reset here.
		tvReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAllScore();
			}
		});
		lvScoreList = (ListView) v.findViewById(R.id.lvScoreList);
		// Removes separators between sections.
		lvScoreList.setDivider(null);

	}

	/**
	 * Gives every list a fresh empty instance, resets totalCount to 0 and attaches a new outer
	 * adapter, so each load starts with no sections.
	 */
	private void initData() {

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
		totalCount = 0;
		// Converts 10 dp and 6 dp to pixels for the current display density.
		paddingHoriz = MatrixPxDipUtil.dip2px(getActivity(), 10);
		paddingVertical = MatrixPxDipUtil.dip2px(getActivity(), 6);

		mAdapterScore = new ScoreListAdapter();
		lvScoreList.setAdapter(mAdapterScore);
	}

	/**
	 * Hides the empty and error layouts and shows the spinner before the request, so only the
	 * response handlers decide what appears next.
	 */
	private void getAllScore() {
		rlNothingContent.setVisibility(View.GONE);
		rlNetErrorContent.setVisibility(View.GONE);
		ballLoading.setVisibility(View.VISIBLE);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("course_id", title);
		// The course id and a limit of "3" are the only parameters; the reply goes to
		// stagePersonalRankListen.
		map.put("limit", "3");
		QhhClient client = new QhhClient();
		client.getStageAllRank(stagePersonalRankListen, map);
	}

	/**
	 * Fragment-level click handler; its switch has only a default case, so clicks routed here do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops a still-pending LOAD_DATA so it cannot run against a destroyed view.
		mHandler.removeCallbacks(LOAD_DATA);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any EventSelect posted on the bus scrolls the section list back to its first row; the
	 * event's contents are not read.
	 */
	@Subscribe
	public void onEventMainThread(EventSelect eventSelect) {
		lvScoreList.setSelection(0);
	}

	/**
	 * 成绩请求获取成绩Listener
	 */

	BasicHttpListener stagePersonalRankListen = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			// Spinner is hidden first on every success; a missing "data" key is then reported
			// through onFailure with code 0.
			ballLoading.setVisibility(View.GONE);
			String data = null;
			try {
				data = result.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			// An AsyncTask can run only once, so a new instance is created for each response.
			new ASncyUpdateContacts().execute(data);

		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// The spinner stops and the error layout shows. tvReload inside it calls getAllScore again.
			ballLoading.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * 成绩数据解析
	 */
	private class ASncyUpdateContacts extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {

			Gson gson = new Gson();
			// Gson maps the "data" JSON string into ScoreAllEntity, whose getters supply the nine
			// lists that replace the fields.
			scoreAllEntity = gson.fromJson(params[0].toString(), ScoreAllEntity.class);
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

			// Fixed order of these checks gives the display order 0 to 8, skipping empty lists;
			// for example with titleName "累计成绩", a non-empty stage list and three total personal
			// rows, only ("累计个人成绩 ", "1") is added, so tabTitles is ["1"].
			if (scoreStagePersonalRankList.size() > 0 && !titleName.equals("累计成绩")) {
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
			if (scoreStageTeamRankList.size() > 0 && !titleName.equals("累计成绩")) {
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
			if (scoreAsiasBestTeamRankList.size() > 0 && !titleName.equals("累计成绩")) {
				tabTitleCh.add("亚洲最佳团体成绩");
				tabTitles.add("7");
			}
			if (scoreTotalAsiasBestTeamRankList.size() > 0) {
				tabTitleCh.add("亚洲最佳累计团体成绩 ");
				tabTitles.add("8");
			}

			// The result is not used; onPostExecute reads the fields filled above.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The list sees the sections only from here, on the main thread, together with the
			// notification; doInBackground appends them on another thread.
			totalCount = tabTitles.size();
			// No sections means the empty layout is shown and the adapter is not notified.
			if (tabTitleCh.size() == 0) {
				rlNothingContent.setVisibility(View.VISIBLE);
			} else {
				rlNothingContent.setVisibility(View.GONE);
				mAdapterScore.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One row per section, taking its heading and code by position from tabTitleCh and tabTitles.
	 */
	private class ScoreListAdapter extends BaseAdapter {

		/**
		 * Holder of the row currently being bound, reloaded from the view tag on each recycled
		 * row.
		 */
		ScoreRankWrapHolder scoreRankWrapHolder;

		@Override
		public int getCount() {
			return totalCount;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by position into tabTitles and tabTitleCh, so no item or id
			// is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row gets its holder built once and stored as the view tag; recycled rows fetch
			// it back.
			if (convertView == null) {
				scoreRankWrapHolder = new ScoreRankWrapHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_score_wrap, null);

				scoreRankWrapHolder.tvStagePersonalRank = (TextView) convertView
						.findViewById(R.id.tvStagePersonalRank);
				scoreRankWrapHolder.lvStagePersonalRankRight = (ListView) convertView
						.findViewById(R.id.lvStagePersonalRankRight);
				scoreRankWrapHolder.tvMoreAll = (TextView) convertView.findViewById(R.id.tvMoreAll);
				scoreRankWrapHolder.rlMoreAll = (RelativeLayout) convertView.findViewById(R.id.rlMoreAll);
				// Pressed text turns gray and returns to green on release or cancel; returning
				// false lets the click still be delivered.
				scoreRankWrapHolder.tvMoreAll.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							((TextView) v).setTextColor(getResources().getColor(R.color.gray));
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							((TextView) v).setTextColor(getResources().getColor(R.color.green_204976));
							break;
						}
						return false;
					}
				});

				convertView.setTag(scoreRankWrapHolder);

			} else {
				scoreRankWrapHolder = (ScoreRankWrapHolder) convertView.getTag();
			}

			// Guard keeps get(position) off empty lists; rows exist only when totalCount is above
			// zero.
			if (tabTitles.size() > 0 && tabTitleCh.size() > 0) {
				scoreRankWrapHolder.tvStagePersonalRank.setText(tabTitleCh.get(position));
				// A new RightAdapter is set on each bind, so a recycled row shows the section of
				// its new position.
				scoreRankWrapHolder.lvStagePersonalRankRight
						.setAdapter(new RightAdapter(tabTitles.get(position)));
			}

			// Listeners are set on every bind because each captures the position of this call.
			scoreRankWrapHolder.tvMoreAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", titleName);
					map.put("stage", title);
					map.put("year", QhhApplication.YEAR);
					map.put("src", "成绩TAB查看全部");
					MobclickAgent.onEvent(getActivity(), "score_detail", map);
					// The detail screen receives the course id, the section heading and its code.
					Intent intent = new Intent(getActivity(), ActivityScoreDetail.class);
					intent.putExtra("courseId", title);
					intent.putExtra("titleCh", tabTitleCh.get(position));
					intent.putExtra("type", tabTitles.get(position));
					startActivity(intent);
				}
			});

			// The whole footer area sends the same analytics event and opens the same detail
			// screen as tvMoreAll.
			scoreRankWrapHolder.rlMoreAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", titleName);
					map.put("stage", title);
					map.put("year", QhhApplication.YEAR);
					map.put("src", "成绩TAB查看全部");
					MobclickAgent.onEvent(getActivity(), "score_detail", map);
					Intent intent = new Intent(getActivity(), ActivityScoreDetail.class);
					intent.putExtra("courseId", title);
					intent.putExtra("titleCh", tabTitleCh.get(position));
					intent.putExtra("type", tabTitles.get(position));
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the views of one section row so they are looked up once per inflated view.
	 */
	private static class ScoreRankWrapHolder {

		TextView tvStagePersonalRank;
		ListView lvStagePersonalRankRight;
		TextView tvMoreAll;
		RelativeLayout rlMoreAll;
	}

	/****************** 列表右边部分Adapter ***************************/
	private class RightAdapter extends BaseAdapter {

		RightHolder rightHolder;
		/**
		 * Section code choosing the list: "0" stage personal, "1" total personal, "2" sprint, "3"
		 * climbing, "4" stage team, "5" total team, "6" Asia best personal, "7" Asia best team,
		 * "8" Asia best total team.
		 */
		public String SocreTag = "0";

		public RightAdapter(String tag) {
			SocreTag = tag;
		}

		@Override
		public int getCount() {
			// Returns the size of the list matching the code, and 0 for any other code; for
			// example "3" returns the climbing list size.
			return SocreTag.equals("0") ? scoreStagePersonalRankList.size()
					: SocreTag.equals("1") ? scoreTotalPersonalRankList.size()
							: SocreTag.equals("2") ? scoreSprintRankList.size()
									: SocreTag.equals("3") ? scoreTotalClimbingRankList.size()
											: SocreTag.equals("4") ? scoreStageTeamRankList.size()
													: SocreTag.equals("5") ? scoreTotalTeamRankList.size()
															: SocreTag.equals("6")
																	? scoreAsiasBestPersonalRankList.size()
																	: SocreTag.equals("7")
																			? scoreAsiasBestTeamRankList.size()
																			: SocreTag.equals("8")
																					? scoreTotalAsiasBestTeamRankList
																							.size()
																					: 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				rightHolder = new RightHolder();
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.item_score_inner_right_stage_personal_socre, null);

				rightHolder.rlRightHeader = (RelativeLayout) convertView.findViewById(R.id.rlRightHeader);
				rightHolder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rlRight);
				rightHolder.tvSortTip = (TextView) convertView.findViewById(R.id.tvSortTip);
				rightHolder.tvNameTip = (TextView) convertView.findViewById(R.id.tvNameTip);
				rightHolder.tvNOHeader = (TextView) convertView.findViewById(R.id.tvNOHeard);
				rightHolder.tvTeamHeader = (TextView) convertView.findViewById(R.id.tvTeamHeard);
				rightHolder.tvScoreHeader = (TextView) convertView.findViewById(R.id.tvScoreHeard);
				rightHolder.tvSort = (TextView) convertView.findViewById(R.id.tvSort);
				rightHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				rightHolder.tvNO = (TextView) convertView.findViewById(R.id.tvNO);
				rightHolder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
				rightHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
				convertView.setTag(rightHolder);
			} else {
				rightHolder = (RightHolder) convertView.getTag();
			}

			// Only the first row shows the column header, so the headings appear once above the
			// table.
			if (position == 0) {
				rightHolder.rlRightHeader.setVisibility(View.VISIBLE);
			} else {
				rightHolder.rlRightHeader.setVisibility(View.GONE);
			}

			// Personal sections fill rank, nickname, identifier, code and score into the default
			// columns.
			if (SocreTag.equals("0")) {
				rightHolder.tvSort.setText(scoreStagePersonalRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreStagePersonalRankList.get(position).getNickname());
				rightHolder.tvNO.setText(scoreStagePersonalRankList.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreStagePersonalRankList.get(position).getCode());
				rightHolder.tvScore.setText(scoreStagePersonalRankList.get(position).getScore());
			} else if (SocreTag.equals("1")) {
				rightHolder.tvSort.setText(scoreTotalPersonalRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreTotalPersonalRankList.get(position).getNickname());
				rightHolder.tvNO.setText(scoreTotalPersonalRankList.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreTotalPersonalRankList.get(position).getCode());
				rightHolder.tvScore.setText(scoreTotalPersonalRankList.get(position).getScore());
			} else if (SocreTag.equals("2")) {
				rightHolder.tvSort.setText(scoreSprintRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreSprintRankList.get(position).getNickname());
				rightHolder.tvNO.setText(scoreSprintRankList.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreSprintRankList.get(position).getCode());
				rightHolder.tvScore.setText(scoreSprintRankList.get(position).getScoreTotal());
				// Sprint and climbing rankings label the score column "合计" and show getScoreTotal.
				rightHolder.tvScoreHeader.setText("合计");
			} else if (SocreTag.equals("3")) {
				rightHolder.tvSort.setText(scoreTotalClimbingRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreTotalClimbingRankList.get(position).getNickname());
				rightHolder.tvNO.setText(scoreTotalClimbingRankList.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreTotalClimbingRankList.get(position).getCode());
				rightHolder.tvScore.setText(scoreTotalClimbingRankList.get(position).getScoreTotal());
				rightHolder.tvScoreHeader.setText("合计");
			} else if (SocreTag.equals("4")) {
				// Team sections relabel the columns to "队名", "国家" and "代码", and show team name,
				// code and getNanoName.
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("国家");
				rightHolder.tvNOHeader.setText("代码");
				rightHolder.tvSort.setText(scoreStageTeamRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreStageTeamRankList.get(position).getTeamName());
				rightHolder.tvNO.setText(scoreStageTeamRankList.get(position).getCode());
				rightHolder.tvTeam.setText(scoreStageTeamRankList.get(position).getNanoName());
				rightHolder.tvScore.setText(scoreStageTeamRankList.get(position).getScore());
			} else if (SocreTag.equals("5")) {
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("国家");
				rightHolder.tvNOHeader.setText("代码");
				rightHolder.tvSort.setText(scoreTotalTeamRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreTotalTeamRankList.get(position).getTeamName());
				rightHolder.tvNO.setText(scoreTotalTeamRankList.get(position).getCode());
				rightHolder.tvTeam.setText(scoreTotalTeamRankList.get(position).getNanoName());
				rightHolder.tvScore.setText(scoreTotalTeamRankList.get(position).getScore());
			} else if (SocreTag.equals("6")) {
				rightHolder.tvSort.setText(scoreAsiasBestPersonalRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreAsiasBestPersonalRankList.get(position).getNickname());
				rightHolder.tvNO.setText(scoreAsiasBestPersonalRankList.get(position).getIdentifier());
				rightHolder.tvTeam.setText(scoreAsiasBestPersonalRankList.get(position).getCode());
				rightHolder.tvScore.setText(scoreAsiasBestPersonalRankList.get(position).getScore());
			} else if (SocreTag.equals("7")) {
				// Asia best team sections use "差距" for the middle column and show getDiff there.
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("差距");
				rightHolder.tvNOHeader.setText("代码");
				rightHolder.tvSort.setText(scoreAsiasBestTeamRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreAsiasBestTeamRankList.get(position).getTeamName());
				rightHolder.tvNO.setText(scoreAsiasBestTeamRankList.get(position).getCode());
				rightHolder.tvTeam.setText(scoreAsiasBestTeamRankList.get(position).getDiff());
				rightHolder.tvScore.setText(scoreAsiasBestTeamRankList.get(position).getScore());
			} else if (SocreTag.equals("8")) {
				rightHolder.tvNameTip.setText("队名");
				rightHolder.tvTeamHeader.setText("差距");
				rightHolder.tvNOHeader.setText("代码");
				rightHolder.tvSort.setText(scoreTotalAsiasBestTeamRankList.get(position).getSort());
				rightHolder.tvName.setText(scoreTotalAsiasBestTeamRankList.get(position).getTeamName());
				rightHolder.tvNO.setText(scoreTotalAsiasBestTeamRankList.get(position).getCode());
				rightHolder.tvTeam.setText(scoreTotalAsiasBestTeamRankList.get(position).getDiff());
				rightHolder.tvScore.setText(scoreTotalAsiasBestTeamRankList.get(position).getScore());
			}

			// Personal codes open ActivityDriverDetail with "uci" from getUciNumber; team codes
			// open ActivityTeamDetail with "teamId" from getCode; both intents are built, but only
			// one is started.
			rightHolder.rlRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent driverIntent = new Intent(getActivity(), ActivityDriverDetail.class);
					Intent teamIntent = new Intent(getActivity(), ActivityTeamDetail.class);

					if (SocreTag.equals("0")) {
						driverIntent.putExtra("uci", scoreStagePersonalRankList.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("1")) {
						driverIntent.putExtra("uci", scoreTotalPersonalRankList.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("2")) {
						driverIntent.putExtra("uci", scoreSprintRankList.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("3")) {
						driverIntent.putExtra("uci", scoreTotalClimbingRankList.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("4")) {
						teamIntent.putExtra("teamId", scoreStageTeamRankList.get(position).getCode());
						startActivity(teamIntent);
					} else if (SocreTag.equals("5")) {
						teamIntent.putExtra("teamId", scoreTotalTeamRankList.get(position).getCode());
						startActivity(teamIntent);
					} else if (SocreTag.equals("6")) {
						driverIntent.putExtra("uci", scoreAsiasBestPersonalRankList.get(position).getUciNumber());
						startActivity(driverIntent);
					} else if (SocreTag.equals("7")) {
						teamIntent.putExtra("teamId", scoreAsiasBestTeamRankList.get(position).getCode());
						startActivity(teamIntent);
					} else if (SocreTag.equals("8")) {
						teamIntent.putExtra("teamId", scoreTotalAsiasBestTeamRankList.get(position).getCode());
						startActivity(teamIntent);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the header views, shown only on the first row, and the data views of one ranking row.
	 */
	private static class RightHolder {

		RelativeLayout rlRight;
		RelativeLayout rlRightHeader;
		TextView tvSortTip;
		TextView tvNameTip;
		TextView tvTeamHeader;
		TextView tvNOHeader;
		TextView tvScoreHeader;
		TextView tvName;
		TextView tvNO;
		TextView tvTeam;
		TextView tvSort;
		TextView tvScore;
	}

}
