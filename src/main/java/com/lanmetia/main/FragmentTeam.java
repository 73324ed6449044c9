/*
 * Shows the current event's teams in one of two orderings, by letter or by grade, fetched through
 * QhhClient and flattened into mList or gList for a single ListView. The flag field picks the list
 * that the adapter, the floating section header and the row click handler all read, so switching
 * orderings only changes flag and redraws. finishOrder1 and finishOrder2 record which ordering has
 * loaded, so each one is fetched once until an EventYearSelect clears both and refetches. Tapping
 * a row logs an analytics event and opens ActivityTeamDetail with the team code. The fragment
 * registers with EventBus while its view is created and unregisters in onDestroy.
 */
package com.lanmetia.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EntityTeam;
import com.lanmetia.entity.EntityTeamGrade;
import com.lanmetia.entity.EventSelect;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.team.ActivityTeamDetail;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTeam extends Fragment implements RadioBtnRefresh {

	private ListView lvTeam;
	/**
	 * rlLevel is the floating header that holds tvLevel. Loading, switching, failure and a year
	 * change hide it, and getView shows it again whenever a row is drawn.
	 */
	private RelativeLayout rlLevel, rlNothingContent, rlNetErrorContent;
	/**
	 * Loading indicator: getTeamList shows it and either TeamListen callback hides it.
	 */
	private RelativeLayout ballView;
	private TextView tvLevel, tvReloading, tvNothingNotice;
	private ImageView ivSort;
	/**
	 * The last parsed response for each ordering, replaced on each successful fetch of that
	 * ordering.
	 */
	private EntityTeam entityTeams;
	private EntityTeamGrade entityGrade;
	// 1: teams ordered by letter, 2: teams ordered by grade
	private int flag = 1;
	private ImageLoader imageLoader;
	/**
	 * Grade ordering flattened in group order: world, then inter, then ordinary.
	 */
	private ArrayList<EntityTeamGrade.TeamInfomationGrade> gList;
	/**
	 * Letter ordering flattened from A to Z, with each item stamped with its letter by getData.
	 */
	private ArrayList<EntityTeam.TeamInfomation> mList;
	/**
	 * Scratch lists of the groups before flattening. In totalList, index i matches mLetter[i].
	 */
	private ArrayList<ArrayList<EntityTeamGrade.TeamInfomationGrade>> gradeList;
	private ArrayList<ArrayList<EntityTeam.TeamInfomation>> totalList;
	private ListAdapter listAdapter;
	/**
	 * Has 26 entries, whose order must match the getA to getZ calls in getData, because getData
	 * uses the same index for both.
	 */
	private String[] mLetter = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Each is set when that ordering's response is parsed and cleared on a year change.
	 */
	private boolean finishOrder1 = false, finishOrder2 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_team, container,
				false);
		if (mainView != null) {
			ViewGroup group = (ViewGroup) mainView.getParent();
			if (null != group) {
				group.removeView(mainView);
			}
		}
		try {

			mainView = inflater
					.inflate(R.layout.fragment_team, container, false);

		} catch (InflateException e) {

		}
		// The view can be created several times while the same fragment instance stays registered
		// until onDestroy, so it registers only once.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// initView must run first, because the listeners and the first fetch in initData use the
		// views it finds.
		initView(mainView);
		initData();
		return mainView;
	}

	private void initView(View mainView) {
		ivSort = (ImageView) mainView.findViewById(R.id.ivSort);
		lvTeam = (ListView) mainView.findViewById(R.id.lvTeam);
		rlNothingContent = (RelativeLayout) mainView
				.findViewById(R.id.rlNothingContent);
		rlNetErrorContent = (RelativeLayout) mainView
				.findViewById(R.id.rlNetErrorContent);
		tvNothingNotice = (TextView) mainView
				.findViewById(R.id.tvNothingNotice);
		tvNothingNotice.setText(getString(R.string.str_no_team_info));
		tvReloading = (TextView) mainView.findViewById(R.id.tvReloading);
		rlLevel = (RelativeLayout) mainView.findViewById(R.id.rlLevel);

		tvLevel = (TextView) mainView.findViewById(R.id.tvLevel);
		tvLevel.setVisibility(View.GONE);

		tvReloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rlNetErrorContent.setVisibility(View.GONE);
				// Hiding the error panel first lets the retry show the loading indicator. The
				// fetch then runs 100 ms later on the main thread's looper.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getTeamList();
					}
				}, 100);

			}
		});

		ballView = (RelativeLayout) mainView.findViewById(R.id.rlLoading);
		ballView.setVisibility(View.GONE);
		// Flips between the two orderings. It fetches only when that ordering has not been loaded
		// yet. Either way it redraws, because the adapter reads flag to pick mList or gList.
		ivSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header stays hidden until getView draws rows of the new ordering.
				rlLevel.setVisibility(View.GONE);
				if (flag == 1) {
					flag = 2;
					if (!finishOrder2) {
						getTeamList();
						// Redrawing at once swaps to the other list. If that ordering has not
						// loaded yet, the count is 0 until TeamListen.onSuccess notifies again.
						listAdapter.notifyDataSetChanged();
					} else {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					flag = 1;
					if (!finishOrder1) {
						getTeamList();
						listAdapter.notifyDataSetChanged();
					} else {
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void initData() {
		totalList = new ArrayList<ArrayList<EntityTeam.TeamInfomation>>();
		gradeList = new ArrayList<ArrayList<EntityTeamGrade.TeamInfomationGrade>>();
		entityTeams = new EntityTeam();
		entityGrade = new EntityTeamGrade();
		imageLoader = ImageLoader.getInstance();
		mList = new ArrayList<EntityTeam.TeamInfomation>();
		gList = new ArrayList<EntityTeamGrade.TeamInfomationGrade>();
		// The adapter is attached before getTeamList, so a response can always notify it.
		listAdapter = new ListAdapter();
		lvTeam.setAdapter(listAdapter);
		lvTeam.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps the header overlay above the rows as they move.
				rlLevel.bringToFront();
				// The header shows the group of the first visible row. For example, if position 5
				// is the first row shown and its letter is "C", it shows "C". At the top, the size
				// checks matter because onScroll can fire while the list is still empty.
				if (firstVisibleItem > 0) {
					if (flag == 1) {
						tvLevel.setText(mList.get(
								lvTeam.getFirstVisiblePosition()).getLetter());
					} else {
						tvLevel.setText(gList.get(
								lvTeam.getFirstVisiblePosition())
								.getGradeName());
					}
				} else {
					if (flag == 1) {
						if (mList.size() > 0) {
							tvLevel.setText(mList.get(0).getLetter());
						}
					} else {
						if (gList.size() > 0) {
							tvLevel.setText(gList.get(0).getGradeName());
						}
					}
				}
			}

		});
		lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Analytics payload: the tapped team's name, the current year and a fixed source
				// label.
				HashMap<String, String> map = new HashMap<String, String>();
				String name;
				if (flag == 1) {
					name = mList.get(position).getName();
				} else {
					name = gList.get(position).getName();
				}
				map.put("name", name);
				map.put("year", QhhApplication.YEAR);
				map.put("src", "车队");
				MobclickAgent.onEvent(getActivity(), "team_profile", map);
				Intent aIntent = new Intent(getActivity(),
						ActivityTeamDetail.class);
				// The detail screen receives the team code, not the name, as its "teamId" extra.
				aIntent.putExtra(
						"teamId",
						flag == 1 ? mList.get(position).getCode() : gList.get(
								position).getCode());
				startActivity(aIntent);
			}

		});

		// The first fetch uses flag as it stands, which is 1 on a new fragment.
		getTeamList();
	}

	/**
	 * Handles both orderings. The branch is chosen by the order that was sent with the request,
	 * not by the flag at the moment the response arrives, which a sort tap may have changed.
	 */
	class TeamListen extends BasicHttpListener {
		/**
		 * Holds the "data" object of the latest response.
		 */
		private JSONObject data;
		private final int order;

		TeamListen(int order) {
			this.order = order;
		}

		public void onSuccess(JSONObject result) {
			ballView.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.GONE);
			try {
				// A missing or non-object "data" goes to onFailure with code 0, so a bad response
				// gets the same panel handling as a network error.
				data = result.getJSONObject("data");
			} catch (JSONException e) {

				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			// Marks the ordering as loaded and rebuilds mList or gList from the parsed teams.
			if (order == 1) {
				finishOrder1 = true;
				// Gson maps the data object onto EntityTeam, and getData then rebuilds totalList
				// and mList from it.
				entityTeams = new Gson().fromJson(data.toString(),
						new TypeToken<EntityTeam>() {
						}.getType());
				getData();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order", "字母");
				map.put("year", QhhApplication.YEAR);
				MobclickAgent.onEvent(getActivity(), "team", map);
			} else {
				finishOrder2 = true;
				entityGrade = new Gson().fromJson(data.toString(),
						new TypeToken<EntityTeamGrade>() {
						}.getType());
				getGradeData();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order", "级别");
				map.put("year", QhhApplication.YEAR);
				MobclickAgent.onEvent(getActivity(), "team", map);
			}
			// The redraw reads flag, not order. If the user switched orderings meanwhile, this
			// redraw just repaints the other list.
			listAdapter.notifyDataSetChanged();
		};

		// The error panel appears only when the list of the ordering shown is empty. Data already
		// on screen stays visible after a failed request.
		public void onFailure(int errCode, String errMsg) {
			ballView.setVisibility(View.GONE);
			rlLevel.setVisibility(View.GONE);
			// Example: the letter list holds 40 teams, the user switches to grade and that fetch
			// fails. flag is 2 and gList is empty, so the panel appears, and switching back still
			// shows the 40 teams.
			if ((flag == 1 ? mList : gList).size() == 0) {
				rlNetErrorContent.setVisibility(View.VISIBLE);
			}
		};
	};

	private void getTeamList() {
		// The loading indicator comes up, and the header and the empty-state panel go away. The
		// response decides whether any panel appears.
		ballView.setVisibility(View.VISIBLE);
		tvLevel.setVisibility(View.GONE);
		rlNothingContent.setVisibility(View.GONE);
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", QhhApplication.EVENTID);
		// The server gets 1 or 2 as the ordering. The same value goes to TeamListen, so the
		// response is handled by the ordering that was requested.
		map.put("order", flag);
		new QhhClient().getTeamList(new TeamListen(flag), map);
	}

	private void getGradeData() {
		// Both lists are cleared first, so a repeated success does not add the teams twice.
		gradeList.clear();
		gList.clear();
		// This add order sets the display order of the grade groups, and so the sequence of their
		// section headers.
		gradeList.add(entityGrade.getWorld());
		gradeList.add(entityGrade.getInter());
		gradeList.add(entityGrade.getOrdinary());

		for (int i = 0; i < gradeList.size(); i++) {
			for (int j = 0; j < gradeList.get(i).size(); j++) {
				if (gradeList.get(i).size() > 0) {
					gList.add(gradeList.get(i).get(j));
				}
			}
		}
		// An empty result shows the "no team info" panel and keeps the header hidden.
		if (gList.size() == 0) {
			rlNothingContent.setVisibility(View.VISIBLE);
			tvLevel.setVisibility(View.GONE);
		} else {
			tvLevel.setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		totalList.clear();
		mList.clear();
		totalList.add(entityTeams.getA());
		totalList.add(entityTeams.getB());
		totalList.add(entityTeams.getC());
		totalList.add(entityTeams.getD());
		totalList.add(entityTeams.getE());
		totalList.add(entityTeams.getF());
		totalList.add(entityTeams.getG());
		totalList.add(entityTeams.getH());
		totalList.add(entityTeams.getI());
		totalList.add(entityTeams.getJ());
		totalList.add(entityTeams.getK());
		totalList.add(entityTeams.getL());
		totalList.add(entityTeams.getM());
		totalList.add(entityTeams.getN());
		totalList.add(entityTeams.getO());
		totalList.add(entityTeams.getP());
		totalList.add(entityTeams.getQ());
		totalList.add(entityTeams.getR());
		totalList.add(entityTeams.getS());
		totalList.add(entityTeams.getT());
		totalList.add(entityTeams.getU());
		totalList.add(entityTeams.getV());
		totalList.add(entityTeams.getW());
		totalList.add(entityTeams.getX());
		totalList.add(entityTeams.getY());
		totalList.add(entityTeams.getZ());

		// Example: A has 2 teams, B none and C 1, so mList becomes [A1, A2, C1] with letters A, A,
		// C. setLetter writes into the parsed objects, which getView and the scroll header later
		// read.
		for (int i = 0; i < totalList.size(); i++) {
			for (int j = 0; j < totalList.get(i).size(); j++) {
				if (totalList.get(i).size() > 0) {
					totalList.get(i).get(j).setLetter(mLetter[i]);
					mList.add(totalList.get(i).get(j));
				}
			}
		}

		if (mList.size() == 0) {
			rlNothingContent.setVisibility(View.VISIBLE);
			tvLevel.setVisibility(View.GONE);
		} else {
			tvLevel.setVisibility(View.VISIBLE);
		}
	}

	private class ListAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			// Because the count follows flag, changing flag and calling notifyDataSetChanged swaps
			// the content without a second adapter.
			return flag == 1 ? mList.size() : gList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		EntityTeam.TeamInfomation team;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view carries its holder in its tag, and one row layout serves both
			// orderings.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(R.layout.item_team_order_letter, null);
				holder.rlLetter = (RelativeLayout) convertView
						.findViewById(R.id.rlLetter);
				holder.tvLetter = (TextView) convertView
						.findViewById(R.id.tvLetter);
				holder.rlTeamDetial = (RelativeLayout) convertView
						.findViewById(R.id.rlTeamDetial);
				holder.ivTeamLogo = (ImageView) convertView
						.findViewById(R.id.ivTeamLogo);
				holder.tvTeamName = (TextView) convertView
						.findViewById(R.id.tvTeamName);

				holder.tvAbbreviate = (TextView) convertView
						.findViewById(R.id.tvAbbreviate);
				holder.ivLine = (ImageView) convertView
						.findViewById(R.id.ivLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (flag == 1) {
				team = mList.get(position);
				// A row shows the section header when it is the first row or its group differs
				// from the previous row, and a divider line otherwise. With letters A, A, C, rows
				// 0 and 2 show headers and row 1 shows the line.
				if (position > 0) {
					if (team.getLetter().equals(
							mList.get(position - 1).getLetter())) {
						holder.rlLetter.setVisibility(View.GONE);
						holder.ivLine.setVisibility(View.VISIBLE);
					} else {
						holder.rlLetter.setVisibility(View.VISIBLE);
						holder.ivLine.setVisibility(View.GONE);
					}
				} else {
					holder.rlLetter.setVisibility(View.VISIBLE);
					holder.ivLine.setVisibility(View.GONE);
				}
				holder.tvLetter.setText(team.getLetter());
				imageLoader.displayImage(team.getLogo(), holder.ivTeamLogo,
						QhhApplication.optionsPerson);
				holder.tvTeamName.setText(team.getName());
				holder.tvAbbreviate.setText(team.getCode());
			} else {
				if (position > 0) {
					if (gList.get(position).getGradeName()
							.equals(gList.get(position - 1).getGradeName())) {
						holder.rlLetter.setVisibility(View.GONE);
						holder.ivLine.setVisibility(View.VISIBLE);
					} else {
						holder.rlLetter.setVisibility(View.VISIBLE);
						holder.ivLine.setVisibility(View.GONE);
					}
				} else {
					holder.rlLetter.setVisibility(View.VISIBLE);
					holder.ivLine.setVisibility(View.GONE);
				}
				holder.tvLetter.setText(gList.get(position).getGradeName());
				imageLoader.displayImage(gList.get(position).getLogo(),
						holder.ivTeamLogo, QhhApplication.optionsPerson);
				holder.tvTeamName.setText(gList.get(position).getName());
				holder.tvAbbreviate.setText(gList.get(position).getCode());
			}
			// Drawing any row brings back the floating header that loading or switching hid.
			rlLevel.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	/**
	 * Caches the child views of one row layout, so each view's lookups happen only when it is
	 * inflated.
	 */
	private class ViewHolder {
		private RelativeLayout rlLetter, rlTeamDetial;
		private TextView tvLetter;
		private ImageView ivTeamLogo, ivLine;
		private TextView tvTeamName, tvAbbreviate;
	}

	@Override
	public void onRefresh(String which) {

	}

	@Subscribe
	public void onEventMainThread(EventYearSelect eventYearSelect) {
		totalList.clear();
		mList.clear();
		gradeList.clear();
		gList.clear();
		listAdapter.notifyDataSetChanged();
		finishOrder1 = false;
		finishOrder2 = false;
		rlLevel.setVisibility(View.GONE);
		getTeamList();
	}

	@Subscribe
	public void onEventMainThread(EventSelect eventSelect) {
		// Scrolls back to the first row.
		lvTeam.setSelection(0);
	}

	@Override
	public void onDestroy() {
		// Pairs with the one-time registration in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
