/*
 * Lists the current event's stages and opens a detail screen for the tapped one. initView wires
 * the views and the adapter over mList, then requests the stages through
 * QhhClient.getMainStageList. The listener appends the parsed entries to mList and refreshes the
 * list. On EventBus, EventYearSelect clears the list and requests it again, and EventSelect
 * scrolls back to the top.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EntityStage;
import com.lanmetia.entity.EventSelect;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.stage.ActivityStageDetail;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStage extends Fragment {
	private RelativeLayout rlNothingContent;
	private RelativeLayout rlNetErrorContent;
	private RelativeLayout ballView;
	private TextView tvReloading;
	private TextView tvNothingNotice;
	private ListView lvStage;
	private ListAdapter mAdapter;
	/**
	 * Backs both the adapter and the row-click handler; successful loads append to it, so it must
	 * be emptied before fetching a different year.
	 */
	private ArrayList<EntityStage> mList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stage, container, false);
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
					view = inflater.inflate(R.layout.fragment_stage, container, false);
				} catch (InflateException e) {

				}
				// Registered on the first onCreateView and unregistered only in onDestroy; a second
				// onCreateView on the same instance keeps that registration.
				if (!EventBus.getDefault().isRegistered(this))
					EventBus.getDefault().register(this);
		initView(view);
		return view;
	}

	private void initView(View v) {
		lvStage=(ListView) v.findViewById(R.id.lvStage);
		mList=new ArrayList<EntityStage>();
		ballView = (RelativeLayout) v.findViewById(R.id.rlLoading);
		// Hidden until getStageList shows it.
		ballView.setVisibility(View.GONE);
		rlNothingContent = (RelativeLayout) v.findViewById(R.id.rlNothingContent);
		rlNetErrorContent = (RelativeLayout) v.findViewById(R.id.rlNetErrorContent);
		tvNothingNotice =(TextView) v.findViewById(R.id.tvNothingNotice);
		tvNothingNotice.setText(getString(R.string.str_no_stage_info));
		tvReloading = (TextView) v.findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlNetErrorContent.setVisibility(View.GONE);
				// Posts the request 100 ms after hiding the error panel.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getStageList();
					}
				}, 100);
			}
		});
		mAdapter=new ListAdapter();
		lvStage.setAdapter(mAdapter);
		// Requested after the adapter is attached, so the listener's notifyDataSetChanged
		// refreshes the visible list.
		getStageList();
		lvStage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Logs the stage name and year, then opens ActivityStageDetail with that stage's
				// course id under "course_id".
				HashMap<String,String> map=new HashMap<String, String>();
			       map.put("year", QhhApplication.YEAR);
			       map.put("name", mList.get(arg2).getCourseName());
			       MobclickAgent.onEvent(getActivity(), "stage_profile", map);
				Intent intent=new Intent(getActivity(),ActivityStageDetail.class);
				intent.putExtra("course_id", mList.get(arg2).getCourseId());
				startActivity(intent);
			}
		});
	}

	private void getStageList() {
		// Shows the loading overlay and hides any earlier empty notice before each request.
		ballView.setVisibility(View.VISIBLE);
		rlNothingContent.setVisibility(View.GONE);
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", QhhApplication.EVENTID);
		QhhClient client = new QhhClient();
		client.getMainStageList(getStageListListener, map);
	}

	BasicHttpListener getStageListListener = new BasicHttpListener() {
		private JSONArray data;
		@Override
		public void onSuccess(JSONObject result) {
			ballView.setVisibility(View.GONE);
			try {
				data = result.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			ArrayList<EntityStage> temp=new Gson().fromJson(data.toString(),
					new TypeToken<ArrayList<EntityStage>>() {}.getType());
			// Appended, not replaced; the reload button only shows when mList is empty, so a retry
			// cannot duplicate rows.
			mList.addAll(temp);
			// An empty response with nothing loaded shows the no-stage notice.
			if(mList.size()==0){
				rlNothingContent.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			ballView.setVisibility(View.GONE);
			// Rows already loaded stay visible on failure; the error panel with its reload button
			// shows only when the list is empty.
			if(mList.size()==0){
				rlNetErrorContent.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * getItem returns null and every id is 0; rows read mList directly by position.
	 */
	private class ListAdapter extends BaseAdapter{
		ViewHolder holder;
		@Override
		public int getCount() {
			return mList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			holder=new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_stage_list, null);
				holder.tvStageName=(TextView) convertView.findViewById(R.id.tvStageName);
				holder.tvStage=(TextView) convertView.findViewById(R.id.tvStage);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The course number goes to tvStage and the name to tvStageName.
			holder.tvStage.setText(mList.get(position).getCourseNum());
			holder.tvStageName.setText(mList.get(position).getCourseName());
			return convertView;
		}
	}
	private class ViewHolder{
		private TextView tvStageName,tvStage;
	}
	@Subscribe
	public void onEventMainThread(EventYearSelect eventYearSelect) {
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getStageList();
	}
	@Subscribe
	public void onEventMainThread(EventSelect eventSelect) {
		// Scrolls to the first row only when there are rows.
		if(mList.size()>0){
			lvStage.setSelection(0);
		}
	}
	@Override
	public void onDestroy() {
		// Matches the registration made in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
