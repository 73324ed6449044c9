/*
 * Trimmed nickname text goes out as a request through search(), and the reply in searchListener
 * replaces riderList, refreshes RiderAdapter and picks which of two panels shows. The tip panel
 * (rlSearchTip) and the results panel (llShContent) are always switched as a pair, so only one of
 * them is visible at a time. riderList is the state shared by the adapter, the reply handler, the
 * clear button and row taps. The clear button empties that list and brings back the starting tip.
 * A tapped row's uci number is passed on to ActivityDriverDetail.
 */
package com.lanmetia.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;
import com.lanmetia.entity.EntityTeamDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.team.ActivityDriverDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rider search: the keyboard's search key asks QhhClient.getSearch for the typed nickname and
 * lists the riders found; a row opens the rider. The search bar has its own cancel, so this screen
 * has no ModelActivity header.
 */
public class ActivitySearchEvent extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context context;
	private EditText etSearch;
	private RelativeLayout rlSearchTip;
	private TextView tvShTip;
	private LinearLayout llShContent;
	private ListView lvSh;
	/**
	 * Starts empty, so the list has no rows before the first search. onSuccess swaps in a new list
	 * rather than filling this one, which works because the adapter and onItemClick read the field
	 * on every call.
	 */
	private ArrayList<EntityTeamDetail.EntityTeamMember> riderList = new ArrayList<EntityTeamDetail.EntityTeamMember>();
	private RiderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_event);
		initView();
	}

	private void initView() {
		// The activity itself; used for inflating rows and building the row-tap intent.
		context = this;
		etSearch = (EditText) findViewById(R.id.etSearch);
		rlSearchTip = (RelativeLayout) findViewById(R.id.rlSearchTip);
		tvShTip = (TextView) findViewById(R.id.tvShTip);
		llShContent = (LinearLayout) findViewById(R.id.llShContent);
		lvSh = (ListView) findViewById(R.id.lvSh);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		findViewById(R.id.imgClear).setOnClickListener(this);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search and is consumed; any other
				// action returns false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		adapter = new RiderAdapter();
		lvSh.setAdapter(adapter);
		lvSh.setOnItemClickListener(this);
	}

	private void search() {
		// Trimming makes "  Tom " search for "Tom"; text that is only spaces becomes empty and
		// sends nothing, leaving the current results as they are.
		String nickname = etSearch.getText().toString().trim();
		if (nickname.length() == 0) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		Map<Object, Object> map = new HashMap<Object, Object>();
		// The server reads the search term under the key "nickname".
		map.put("nickname", nickname);
		// A new client per search; the reply arrives later in searchListener, not here.
		new QhhClient().getSearch(searchListener, map);
	}

	/**
	 * Reply: {"data":[{"uciNumber":…,"identifier":…,"nickname":…,"ensign":…,"birthday":…}, …]}.
	 */
	BasicHttpListener searchListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			try {
				// Gson turns the "data" array into rider objects, replacing the previous results
				// entirely.
				riderList = new Gson().fromJson(result.getString("data"),
						new TypeToken<ArrayList<EntityTeamDetail.EntityTeamMember>>() {
						}.getType());
			} catch (JSONException e) {
				QhhLog.e(e);
				// A reply without a readable "data" ends up as an empty list, so the screen shows
				// the empty-result tip instead of stale rows.
				riderList = new ArrayList<EntityTeamDetail.EntityTeamMember>();
			}
			adapter.notifyDataSetChanged();
			// No riders found puts str_sh_empty in the tip panel; otherwise the results panel
			// replaces the tip.
			if (riderList.size() == 0) {
				showTip(R.string.str_sh_empty);
			} else {
				rlSearchTip.setVisibility(View.GONE);
				llShContent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// riderList is left untouched, but it is hidden behind the network-error tip.
			showTip(R.string.str_net_error);
		}
	};

	/**
	 * Hides the results and shows the tip panel with the given text.
	 */
	private void showTip(int textId) {
		tvShTip.setText(textId);
		rlSearchTip.setVisibility(View.VISIBLE);
		llShContent.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			finish();
			break;
		case R.id.imgClear:
			// Clearing empties the list in place and refreshes the adapter before the starting tip
			// comes back, so no old rows remain behind the tip.
			etSearch.setText("");
			riderList.clear();
			adapter.notifyDataSetChanged();
			showTip(R.string.str_sh_tip);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, ActivityDriverDetail.class);
		// position indexes riderList directly, which holds because the list has no header rows and
		// getCount is the list's size.
		intent.putExtra("uci", riderList.get(position).getUciNumber());
		startActivity(intent);
	}

	class RiderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return riderList.size();
		}

		@Override
		public Object getItem(int position) {
			return riderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and their child views looked up only when no recycled row is
			// offered; a recycled row brings its ViewHolder back through its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_event_sh,
						parent, false);
				holder = new ViewHolder();
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.ivEnsign = (ImageView) convertView.findViewById(R.id.ivEnsign);
				holder.tvBirth = (TextView) convertView.findViewById(R.id.tvBirth);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EntityTeamDetail.EntityTeamMember rider = riderList.get(position);
			holder.tvNum.setText(rider.getIdentifier());
			holder.tvName.setText(rider.getNickname());
			// Every bind sets the image again, so a recycled row never keeps the previous rider's
			// picture.
			QhhApplication.imageLoader.displayImage(rider.getEnsign(), holder.ivEnsign,
					QhhApplication.optionsPerson);
			holder.tvBirth.setText(rider.getBirthday());
			return convertView;
		}
	}

	/**
	 * Caches one row's four child views so binding does no findViewById.
	 */
	private class ViewHolder {
		private TextView tvNum, tvName, tvBirth;
		private ImageView ivEnsign;
	}
}
