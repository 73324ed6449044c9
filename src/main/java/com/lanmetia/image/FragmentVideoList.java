/*
 * Shows a paged list of videos for the event whose id is in QhhApplication.EVENTID, loading pages
 * of ten through QhhClient into videoList and drawing them with the inner VideoListAdapter.
 * Pull-down resets mPageIndex to 1 and sets isRef, so the next successful reply clears the list
 * before appending. Pull-up moves to the next page and asks for it only when the list size equals
 * the earlier pages times the page size. All replies go to videoListener, which parses them with
 * Gson, switches the empty, loading and error panels and stops the spinners. Tapping a row opens
 * ActivityVideoDetail, each row's share icon opens a share popup, year-select events reload from
 * page 1, and select events scroll back to the top.
 */
package com.lanmetia.image;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventSelect;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.entity.VideoEntity;
import com.lanmetia.entity.VideoEntityList;
import com.lanmetia.main.RadioBtnRefresh;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.utils.DataUtils;
import com.lanmetia.utils.ShowShare;
import com.lanmetia.views.ImageLoaderCenterListener;
import com.lanmetia.views.RefreshLayout;
import com.lanmetia.views.SelectPopWindows;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideoList extends Fragment implements RadioBtnRefresh ,OnClickListener{
	
	private RefreshLayout swipeRefreshLayout;
	private VideoEntity video;
	/**
	 * Every row loaded so far, in arrival order; the adapter reads it directly, so changes appear
	 * only after notifyDataSetChanged.
	 */
	private ArrayList<VideoEntityList> videoList;
	private ListView lvVideo;
	/**
	 * 1-based page number sent as "page": raised by pull-up, lowered by onFailure, and reset to 1
	 * by initView, pull-down, year selection and the reload button.
	 */
	private int mPageIndex = 1;
	/**
	 * Page size sent as "limit"; onLoad also uses it to tell whether the last page came back full.
	 */
	private int mLimit = 10;
	/**
	 * Set before a request whose reply should replace the list; onSuccess clears videoList once
	 * and resets it, while onFailure leaves it set, so the next success still replaces.
	 */
	private boolean isRef = false;
	private RelativeLayout rlNothingContent, rlLoading,rlNetErrorContent;
	private SelectPopWindows mPopWindows;
	private ShowShare showShare;
	private TextView tvNothingNotice,tvReloading;
	private VideoListAdapter videoListAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With attachToRoot false the inflated view is not attached to container, so getParent is
		// null here; the second inflate below replaces v, and if it throws InflateException the
		// first view is kept.
		View v = inflater.inflate(R.layout.fragment_video_list, container, false);
		if (v != null) { 
		    ViewGroup parent= (ViewGroup) v.getParent();  
		    if (parent!=null) {  
		        parent.removeView(v);  
		    }  
		}try { 
			v = inflater.inflate(R.layout.fragment_video_list, container, false); 
		} catch (InflateException e) { 
		}
		// Registered here and unregistered in onDestroy, so year and select events reach this
		// fragment only while it exists; a view made again finds it still registered.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		// initView has to run before the request, because getVideoList and videoListener use the
		// panels, videoList and the adapter it creates.
		initView(v);
		getVideoList(true);
		return v;
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView(View v) {
		video = new VideoEntity();
		videoList = new ArrayList<VideoEntityList>();
		// A recreated view starts its empty list from page 1 again.
		mPageIndex = 1;
		mPopWindows = new SelectPopWindows();
		showShare = new ShowShare();
		
		rlNothingContent = (RelativeLayout) v.findViewById(R.id.rlNothingContent);
		rlNetErrorContent = (RelativeLayout) v.findViewById(R.id.rlNetErrorContent);
		tvNothingNotice = (TextView) v.findViewById(R.id.tvNothingNotice);
		tvNothingNotice.setText(getString(R.string.str_no_event_video));
		rlLoading = (RelativeLayout) v.findViewById(R.id.rlLoading);
		tvReloading = (TextView) v.findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(this);
		lvVideo = (ListView) v.findViewById(R.id.lvVideo);
		lvVideo.setDivider(null);
		
		//下拉刷新
		swipeRefreshLayout = (RefreshLayout) v.findViewById(R.id.swipeLayoutVideo);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.green_204976);
		// The spinner scales as it appears and moves from 100 to 200 pixels below the top while
		// being pulled.
		swipeRefreshLayout.setProgressViewOffset(true, 100, 200);
		// SwipeRefreshLayout容器中旋转圈圈的颜色变化规律
		swipeRefreshLayout.setColorScheme(R.color.white, R.color.white,
				R.color.white, R.color.white);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		
		videoListAdapter = new VideoListAdapter();
		lvVideo.setAdapter(videoListAdapter);
		// 刷新监听。
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					public void onRefresh() {
						// Pull-down restarts at page 1, and isRef makes the reply replace the list
						// instead of adding to it.
						mPageIndex = 1;
						isRef = true;
						getVideoList(true);
					}
				});
		// 上拉加载。
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			public void onLoad() {
				mPageIndex++;
				// Load-more only fires when the list is a full multiple of the page size.
				// mPageIndex has already been bumped, so with mLimit 10 on page 2 this needs
				// exactly 10 items. A short last page (say 7) means there is no more data, so the
				// spinner just stops. Note that mPageIndex stays incremented in that branch; a failed
				// request steps it back in onFailure.
				if (videoList.size() == (mPageIndex - 1) * mLimit) {
					isRef = false;
					getVideoList(true);
				} else {
					swipeRefreshLayout.setLoading(false);
				}
			}

		});
		
		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 // Rows tagged "dowm" are ignored; any other tap logs a view event and opens the
				 // detail screen with that row's title and url.
				 if (!arg1.getTag().equals("dowm")) {
					 
					 HashMap<String, String> map = new HashMap<String, String>();  
					 // arg2 is the tapped row's position and serves directly as the index into
					 // videoList.
					 map.put("name",videoList.get(arg2).getVideoTitle());
					 map.put("src", "视频");  
					 map.put("year",QhhApplication.YEAR);  
					 MobclickAgent.onEvent(getActivity(), "albumVideo_video_view", map);
					 
					 Intent intent = new Intent(getActivity(), ActivityVideoDetail.class);
					 intent.putExtra("title", videoList.get(arg2).getVideoTitle());
					 intent.putExtra("url", videoList.get(arg2).getVideoUrl());
					 startActivity(intent);
				 }
			}
		});
	}
	
	/**
	 * Binds videoList rows, reusing recycled row views through the imageViewHolder kept as each
	 * view's tag.
	 */
	class VideoListAdapter extends BaseAdapter{

		/**
		 * Holds the row most recently bound; each getView call sets it before reading it.
		 */
		imageViewHolder holder;

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity; code here reads videoList directly by
			// index instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // A new row is inflated and its child views looked up once; a recycled row takes the
			 // holder from its tag.
			 if (convertView == null) {
				 holder = new imageViewHolder();
				 convertView = getActivity().getLayoutInflater().inflate(
						 R.layout.item_video, null);
				 holder.imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);
				 holder.tvStageName = (TextView) convertView.findViewById(R.id.tvStageNameVideo);
				 holder.tvStageTime = (TextView) convertView.findViewById(R.id.tvStageTimeVideo);
				 holder.tvVideoTimeLong = (TextView) convertView.findViewById(R.id.tvVideoTimeLong);
				 holder.imgShare = (ImageView) convertView.findViewById(R.id.imgShareVideo);
				 holder.ivRealShare = (ImageView) convertView.findViewById(R.id.ivRealShare);
				 convertView.setTag(holder);
			 } else {
			     holder = (imageViewHolder) convertView.getTag();
			 }
			 
			 // Image, title, date and duration are set again on every call, so a recycled row is
			 // filled with the data for its new position.
			 QhhApplication.imageLoader.displayImage(
					 videoList.get(position).getVideoImage(),
	        		 holder.imgVideo, QhhApplication.optionsTuji, new ImageLoaderCenterListener());
			 holder.tvStageName.setText(videoList.get(position).getVideoTitle());
			 holder.tvStageTime.setText(DataUtils.formatDate(videoList.get(position).getCreatedAt()));
			 holder.tvVideoTimeLong.setText(videoList.get(position).getVideoTime());
			 
			 // A new listener is set on each bind and captures position, so the popup acts on the
			 // video this row showed when last bound.
			 holder.ivRealShare.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// One listener serves every popup button, switching on the clicked id;
						// each share branch dismisses the popup, shares the row's data, then logs
						// albumVideo_video_share with year, name and a target label.
						mPopWindows.CreateSharePopupWindowTwo(getActivity(), new OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tvCancel:
									mPopWindows.dismiss();
									break;
								case R.id.share_weixin_friend:
									mPopWindows.dismiss();
									showShare.showShareWeiXinFriend(getActivity(), false,videoList.get(position).getVideoTitle(), videoList.get(position).getVideoTitle(),
											videoList.get(position).getVideoUrl(), videoList.get(position).getVideoImage(), false);
									HashMap<String, String> maps = new HashMap<String, String>();  
									maps.put("year",QhhApplication.YEAR);
									maps.put("name",videoList.get(position).getVideoTitle());
									maps.put("to", "微信好友");
									MobclickAgent.onEvent(getActivity(), "albumVideo_video_share", maps);
									break;
								case R.id.share_weixin_around:
									mPopWindows.dismiss();
									showShare.showShareWeiXinFriendAround(getActivity(), false,videoList.get(position).getVideoTitle(), videoList.get(position).getVideoTitle(),
											videoList.get(position).getVideoUrl(), videoList.get(position).getVideoImage(), false);
									HashMap<String, String> mapFriend = new HashMap<String, String>();
									mapFriend.put("year",QhhApplication.YEAR);
									mapFriend.put("name",videoList.get(position).getVideoTitle());
									mapFriend.put("to", "微信朋友圈");
									MobclickAgent.onEvent(getActivity(), "albumVideo_video_share", mapFriend);
									break;
								case R.id.share_weibo:
									mPopWindows.dismiss();
									// This target gets the title and url joined as one text, plus
									// the image.
									showShare.showShareXinlangWeibo(getActivity(), false,videoList.get(position).getVideoTitle()+videoList.get(position).getVideoUrl(), videoList.get(position).getVideoImage(), false);
									HashMap<String, String> mapSina = new HashMap<String, String>();
									mapSina.put("year",QhhApplication.YEAR);
									mapSina.put("name",videoList.get(position).getVideoTitle());
									mapSina.put("to", "新浪微博");
									MobclickAgent.onEvent(getActivity(), "albumVideo_video_share", mapSina);
									break;
								case R.id.share_qq:
									mPopWindows.dismiss();

									// A title of 50 characters or more is cut to its first 50 and
									// written back to the item through setVideoTitle before it is
									// shared and logged; an 80-character title becomes its first
									// 50.
									if (videoList.get(position).getVideoTitle().length() >= 50) {
										videoList.get(position).setVideoTitle(videoList.get(position).getVideoTitle().substring(0, 50));
									}
									showShare.showShareQQ(getActivity(), true,videoList.get(position).getVideoTitle(), videoList.get(position).getVideoTitle(),
											videoList.get(position).getVideoUrl(), videoList.get(position).getVideoImage(), false);
									HashMap<String, String> mapQQ = new HashMap<String, String>();
									mapQQ.put("year",QhhApplication.YEAR);
									mapQQ.put("name",videoList.get(position).getVideoTitle());
									mapQQ.put("to", "手机QQ");
									MobclickAgent.onEvent(getActivity(), "albumVideo_video_share", mapQQ);
									break;
								case R.id.share_qq_space:
									mPopWindows.dismiss();

									if (videoList.get(position).getVideoTitle().length() >= 50) {
										videoList.get(position).setVideoTitle(videoList.get(position).getVideoTitle().substring(0, 50));
									}
									showShare.showShareQQZone(getActivity(), false,videoList.get(position).getVideoTitle(), videoList.get(position).getVideoTitle(),
											videoList.get(position).getVideoUrl(), videoList.get(position).getVideoImage(), false);
									HashMap<String, String> mapQZones = new HashMap<String, String>();
									mapQZones.put("year",QhhApplication.YEAR);
									mapQZones.put("name",videoList.get(position).getVideoTitle());
									mapQZones.put("to", "QQ空间");
									MobclickAgent.onEvent(getActivity(), "albumVideo_video_share", mapQZones);
									break;
								case R.id.imgCopy:
									mPopWindows.dismiss();
									copy(videoList.get(position).getVideoUrl(), getActivity());
									HashMap<String, String> mapCopy = new HashMap<String, String>();
									mapCopy.put("year",QhhApplication.YEAR);
									mapCopy.put("name",videoList.get(position).getVideoTitle());
									mapCopy.put("to", "复制链接");
									MobclickAgent.onEvent(getActivity(), "albumVideo_video_share", mapCopy);
									break;
								}
							}
						});
						// The popup is anchored to the bottom centre of the activity's content
						// view.
						mPopWindows.showAtLocation((View) getActivity().getWindow().findViewById(
								android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					});
			 
			return convertView;
		}
		
	}
	/**
	 * Trims the text, puts it on the clipboard from the given context's service, and confirms with
	 * a long toast over the fragment's activity.
	 */
	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	public static class imageViewHolder {
		ImageView imgVideo;
		TextView tvStageName;
		TextView tvStageTime;
		TextView tvVideoTimeLong;
		ImageView imgShare;
		ImageView ivRealShare;
	}

	/**
	 * Required by RadioBtnRefresh; this fragment does nothing here and reloads through the swipe,
	 * event and reload paths instead.
	 */
	@Override
	public void onRefresh(String which) {
		
	}

	/**
	 * Hides the empty panel and requests page mPageIndex of mLimit items for the current event;
	 * videoListener then appends or replaces according to isRef.
	 */
	private void getVideoList(boolean isRefresh){
		rlNothingContent.setVisibility(View.GONE);
		// Every caller in this class passes true, so this method never shows rlLoading itself; the
		// reload button does that.
		if(!isRefresh){
			rlLoading.setVisibility(View.VISIBLE);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id",QhhApplication.EVENTID);
		map.put("page", mPageIndex);
		map.put("limit", mLimit);
		new QhhClient().getVideoList(videoListener, map);
	}
	
	 //视频回调
	 BasicHttpListener videoListener = new BasicHttpListener() {
		
		// Panels and the pull-down spinner are cleared before parsing, so they are reset even when
		// the reply can't be read.
		@Override
		public void onSuccess(JSONObject result) {
			rlLoading.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			if(isRef){
				videoList.clear();
				isRef = false;
			}
			try {
					Gson gson = new Gson();
					// The reply's "data" string is parsed as a VideoEntity, whose getData gives
					// this page's items.
					VideoEntity videoTmp = gson.fromJson(
							result.getString("data"),
							VideoEntity.class);
					ArrayList<VideoEntityList> videoListTmp = videoTmp.getData();
					// Pages are appended in arrival order. A reply that can't be read is shown as
					// a failed request.
					videoList.addAll(videoListTmp);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// Going through onFailure also steps back a page raised by pull-up and shows
					// the error panel if no rows are loaded.
					onFailure(0, "数据解析失败");
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(0, "数据解析失败");
					return;
				}
			// The empty panel shows only when nothing at all is loaded; an empty later page keeps
			// the earlier rows.
			if(videoList.size()==0){
				rlNothingContent.setVisibility(View.VISIBLE);
			}
			videoListAdapter.notifyDataSetChanged();
			// Ends a pull-up load, just as setRefreshing above ends a pull-down.
			swipeRefreshLayout.setLoading(false);
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// Stops both spinners; the error panel appears only when the list is empty, so a
			// failed later page leaves the rows already shown.
			rlLoading.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
			// A failed next page is asked for again on the next pull up.
			if (mPageIndex > 1) mPageIndex--;
			if(videoList.size()==0){
				rlNetErrorContent.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Subscribe
	public void onEventMainThread(EventYearSelect eventYearSelect){
		// A year change reloads from page 1, and the reply replaces the whole list.
		mPageIndex = 1;
		isRef = true;
		getVideoList(true);
	}
	
	@Subscribe
	public void onEventMainThread(EventSelect eventSelect){
		// Scrolls the list back to its first row.
		lvVideo.setSelection(0);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// Only the reload text is handled: it swaps the error panel for the loading panel, then
		// after 100 ms asks for page 1 again.
		switch (v.getId()) {
		case R.id.tvReloading:
			rlNetErrorContent.setVisibility(View.GONE);
			rlLoading.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable(){
			    public void run() {
					mPageIndex = 1;
					getVideoList(true);
			    } 
			 }, 100);
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerlv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				videoListAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
}
