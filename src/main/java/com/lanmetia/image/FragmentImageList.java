/*
 * Shows a paged list of image albums for the event in QhhApplication.EVENTID, with pull-down
 * refresh and pull-up paging. getTujiList sends the current page and page size to QhhClient, and
 * tuijiListener receives the reply. On success the listener appends to tujiList, or replaces it
 * when isRef is set, then tells the adapter to redraw and switches the loading, empty and
 * network-error panels. Each row opens a detail screen when tapped and has a share popup. EventBus
 * events reload the list from page 1 after a year change, or scroll it back to the top; the
 * fragment registers in onCreateView and unregisters in onDestroy.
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
import com.lanmetia.entity.TujiEntity;
import com.lanmetia.entity.TujiEntityList;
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

/**
 * Implements RadioBtnRefresh with an empty callback, and View.OnClickListener for the reload
 * button of the network-error panel.
 */
@SuppressLint("NewApi")
public class FragmentImageList extends Fragment implements RadioBtnRefresh,View.OnClickListener{
	//视图控制
	private RefreshLayout swipeRefreshLayout;
	/**
	 * rlNothingContent appears when a successful reply leaves the whole list empty; rlLoading
	 * covers the screen until the first reply, success or failure, hides it.
	 */
	private RelativeLayout rlNothingContent,rlLoading;
	//globle var
	private ListView lvImage;
	/**
	 * The adapter reads the tujiList field on every call rather than holding its own copy, so
	 * replacing or clearing the list is seen on the next notifyDataSetChanged.
	 */
	private ImageListAdapter imageListAdapter;
	private TextView tvNothingNotice;
	private ShowShare showShare;
	//分页
	private int mPageIndex = 1;
	/**
	 * Page size sent to the server, also used by onLoad to tell whether the last page came back
	 * full.
	 */
	private int mLimit = 10;
	/**
	 * When true, the next successful reply clears tujiList before adding, so the list is replaced
	 * instead of extended; onSuccess always resets it to false.
	 */
	private boolean isRef = false;
	//实体
	private TujiEntity tuji;
	/**
	 * Rows in page order, grown by one page per successful load; it backs both the adapter and the
	 * item click handler.
	 */
	private ArrayList<TujiEntityList> tujiList;
	//网络错误重新加载
	private RelativeLayout rlNetErrorContent;
	private TextView tvReloading;
	/**
	 * ------------------------sharePopView--------------------------
	 */
	private SelectPopWindows mPopWindows;
	//消息1：刷新列表
	@SuppressLint("HandlerLeak")
	private Handler mHandlerlv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 only asks the adapter to redraw from the current list; other codes are
			// ignored.
			switch (msg.what) {
			case 1:
				imageListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_list, container, false);
		if (view != null) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
		try {
            view = inflater.inflate(R.layout.fragment_image_list, container, false);
        } catch (InflateException e) {

        }
		// Registration here is paired with unregister in onDestroy. onCreateView can run again for
		// the same instance, which is then still registered.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		// initView must run before the first request, because getTujiList and the listener touch
		// the views and the list it creates.
		initView(view);
		// Passes true, so getTujiList does not show the loading panel itself; initView has already
		// made it visible.
		getTujiList(true);
		return view;
	}
	@SuppressLint("ResourceAsColor") private void initView(View v) {
		//实例化对象
		tuji = new TujiEntity();
		tujiList = new ArrayList<TujiEntityList>();
		mPopWindows = new SelectPopWindows();
		showShare = new ShowShare();
		//无内容提示
		rlNothingContent = (RelativeLayout) v.findViewById(R.id.rlNothingContent);
		//网络错误
		rlNetErrorContent = (RelativeLayout) v.findViewById(R.id.rlNetErrorContent);
		tvNothingNotice = (TextView) v.findViewById(R.id.tvNothingNotice);
		tvNothingNotice.setText(getString(R.string.str_no_event_photo));
		//loading
		rlLoading = (RelativeLayout) v.findViewById(R.id.rlLoading);
		tvReloading = (TextView) v.findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(this);
		lvImage = (ListView) v.findViewById(R.id.lvImage);
		swipeRefreshLayout=(RefreshLayout) v.findViewById(R.id.swipeLayoutImage);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.green_204976);
		// The spinner scales as it appears and travels from 100 to 200 pixels below the top.
		swipeRefreshLayout.setProgressViewOffset(true, 100, 200);
		swipeRefreshLayout.setColorScheme(R.color.white, R.color.white, R.color.white,R.color.white);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		imageListAdapter = new ImageListAdapter();
		lvImage.setAdapter(imageListAdapter);
		lvImage.setDivider(null);
		//下拉
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh items
				mPageIndex = 1;
				// Marks this load as a replacement, so the reply for page 1 clears the old rows
				// first.
				isRef = true;
				getTujiList(true);
			}
		});    
		//上拉
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {		
			@Override
			public void onLoad() {
				// Example: 20 rows from pages 1 and 2 leave the index at 2; pulling up raises it
				// to 3, and 20 == (3-1)*10 holds, so page 3 is requested. With 17 rows the check
				// fails, because the last page was short, and only the load indicator is stopped.
				mPageIndex++;
				if(tujiList.size()==(mPageIndex-1)*mLimit){
					isRef=false;
					getTujiList(true);
				}else{
					swipeRefreshLayout.setLoading(false);
				}		
			}
		});
		lvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,long arg3) {
				if(!v.getTag().equals("dowm")){
					// Logs an analytics event with the album name, a source label and the year,
					// then opens ActivityPhotoDetial for the tapped album. The tag name is sent as
					// both title and content.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", tujiList.get(pos).getTagName());
					map.put("src", "图集");
					map.put("year", QhhApplication.YEAR);
					MobclickAgent.onEvent(getActivity(),"albumVideo_album_view",map);
					Intent intent = new Intent(getActivity(),ActivityPhotoDetial.class);	
					intent.putExtra("image_tag_id", tujiList.get(pos).getTagId());
					intent.putExtra("title", tujiList.get(pos).getTagName());
					intent.putExtra("content", tujiList.get(pos).getTagName());
					intent.putExtra("imgUrl", tujiList.get(pos).getImageTagPath());
					intent.putExtra("shareUrl", tujiList.get(pos).getShareUrl());
					startActivity(intent);
				}
			}
		});
		// The model and list are created again here, replacing the ones made at the start of
		// initView. The adapter and listeners read the field, so they see these new instances.
		// A recreated view starts its empty list from page 1 again.
		tuji = new TujiEntity();
		tujiList = new ArrayList<TujiEntityList>();
		mPageIndex = 1;
		// Stays visible until tuijiListener hides it on the first reply.
		rlLoading.setVisibility(View.VISIBLE);
	}
		//点击复制
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi") private void copy(String content,Context context) {
	        // 得到剪贴板管理器
	        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	        // Trims surrounding whitespace before placing the text on the clipboard, then confirms
	        // with a long toast.
	        cmb.setText(content.trim());
	        Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_LONG).show();
	    }
		//粘贴
	    @SuppressWarnings("deprecation")
	    @SuppressLint("NewApi") 
		private String paste(Context context) {
	        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	        // Returns the clipboard text, trimmed.
	        return cmb.getText().toString().trim();
	    }
	/**
	 * Nothing to do for this callback; the list reloads only through its own gestures and events.
	 */
	@Override
	public void onRefresh(String which) {
		
	}
	
	/**
	 * 拉图集列表
	 */
	private void getTujiList(boolean isRefresh){
		// Each caller in this class passes true, so this branch never runs here; the panel is
		// shown by initView and by the reload click instead.
		if(!isRefresh)rlLoading.setVisibility(View.VISIBLE);
		rlNothingContent.setVisibility(View.GONE);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// The event id comes from the application-wide value; the page number starts at 1 and is
		// counted in pages, not items.
		map.put("event_id", QhhApplication.EVENTID);
		map.put("page", mPageIndex);
		map.put("limit", mLimit);		
		// A new client is made for each request, and every reply, whatever page it is for, goes to
		// the single tuijiListener.
		new QhhClient().getTujiList(tuijiListener, map);
	}
	
	/**
	 * Shared by every request, so it cannot tell which gesture started a load; it stops both the
	 * refresh and the load indicators.
	 */
	BasicHttpListener tuijiListener = new BasicHttpListener(){

		@Override
		public void onFailure(int errCode, String errMsg) {
			rlLoading.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
			// A failed next page is asked for again on the next pull up.
			if(mPageIndex>1)mPageIndex--;
			// The error panel appears only when nothing is on screen; after a failed later page
			// the rows already loaded stay visible.
			if(tujiList.size()==0){
				rlNetErrorContent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(JSONObject result) {
			rlLoading.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			//重新拉取处理
			if(isRef)tujiList.clear();
			isRef = false;		
			try {
				// The "data" field of the reply is read as a string and parsed by Gson into a
				// TujiEntity; its getData holds this page's albums.
				TujiEntity tujiTmp =(new Gson()).fromJson(result.getString("data"), TujiEntity.class);
				ArrayList<TujiEntityList> tujiListTmp = tujiTmp.getData();
				tujiList.addAll(tujiListTmp);
			} catch (JsonSyntaxException e) {
				// A reply that can't be read is shown as a failed request.
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(0, "数据解析失败");
				return;
			}
			
			// The empty panel is checked after the merge, so an empty later page does not show it
			// while earlier rows exist.
			if(tujiList.size()==0){
				rlNothingContent.setVisibility(View.VISIBLE);
			}
			//通知刷新布局
			imageListAdapter.notifyDataSetChanged();
			try {
			    // The load indicator is stopped only after the adapter has been told about the new
			    // rows.
			    swipeRefreshLayout.setLoading(false);
			} catch (Exception e) {
			}
		}
		
	};
	
	//更新年份
	@SuppressWarnings("deprecation")
	@Subscribe public void onEventMainThread(EventYearSelect eventYearSelect) {		
		// A new year restarts paging at page 1 and marks the reply as a replacement, so the reload
		// is not appended to the old rows.
		mPageIndex = 1;
		isRef = true;
		getTujiList(true);
	}
	
	//ListView返回顶部
	@SuppressWarnings("deprecation")
	@Subscribe public void onEventMainThread(EventSelect eventSelect) { 
		// Scrolls the list back to its first row.
		lvImage.setSelection(0);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreateView, so no events reach this instance after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * ListView adapter:
	 */
	class ImageListAdapter extends BaseAdapter{
		/**
		 * One holder field shared by all rows; each getView call sets it before using it.
		 */
		imageViewHolder holder;

		@Override
		public int getCount() {
			// One row per album in tujiList, so adapter positions index the list directly.
			return tujiList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			// A new row view is inflated and its child views cached in a holder stored as its tag;
			// a recycled view gets its holder back from that tag instead.
			if(convertView == null)
			{
				holder = new imageViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_tuji, null);
				holder.imgTuji = (ImageView) convertView.findViewById(R.id.imgTuji);
				holder.tvStageName = (TextView) convertView.findViewById(R.id.tvStageName);
				holder.tvStageTime = (TextView) convertView.findViewById(R.id.tvStageTime);
				holder.tvStageTimeLong = (TextView) convertView.findViewById(R.id.tvStageTimeLong);
				holder.imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
				holder.ivRealShare = (ImageView) convertView.findViewById(R.id.ivRealShare);
				convertView.setTag(holder);
			}else{
				holder=(imageViewHolder)convertView.getTag();
			}
					// The shared image loader fetches the album cover using the album display
					// options.
					QhhApplication.imageLoader.displayImage(tujiList.get(position).getImageTagPath(),
		    		holder.imgTuji,QhhApplication.optionsTuji,new ImageLoaderCenterListener());	
					
					holder.tvStageName.setText(tujiList.get(position).getTagName());
					// The creation time is formatted with DataUtils.formatDate before it is shown.
					holder.tvStageTime.setText(DataUtils.formatDate(tujiList.get(position).getCreatedAt()));//转时间格式 utils
					holder.tvStageTimeLong.setText(tujiList.get(position).getImageCnt());
				    // Raises the share icon above its siblings so that it gets the tap.
				    holder.ivRealShare.bringToFront();
				    // A new listener is set on each bind and captures this call's position, so a
				    // recycled row shares the album it now shows.
				    holder.ivRealShare.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
	
							// Every share option dismisses the popup and hands the album name,
							// share link and cover path to ShowShare. It then logs an analytics
							// share event with the year, the name, a source label and a target
							// label; cancel only dismisses.
							mPopWindows.CreateSharePopupWindowTwo(getActivity(), new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.tvCancel:
										mPopWindows.dismiss();
										break;
									case R.id.share_weixin_friend:
										mPopWindows.dismiss();
										showShare.showShareWeiXinFriend(getActivity(), false, tujiList.get(position).getTagName(), tujiList.get(position).getTagName(), tujiList.get(position).getShareUrl(), tujiList.get(position).getImageTagPath(), false);//微信好友
										HashMap<String, String> maps = new HashMap<String, String>();
										maps.put("year", QhhApplication.YEAR);
										maps.put("name", tujiList.get(position).getTagName());
										maps.put("src", "外部列表");
										maps.put("to", "微信好友");
								        MobclickAgent.onEvent(getActivity(),"albumVideo_album_share",maps);
										break;
									case R.id.share_weixin_around:
										mPopWindows.dismiss();
										showShare.showShareWeiXinFriendAround(getActivity(), false, tujiList.get(position).getTagName(), tujiList.get(position).getTagName(), tujiList.get(position).getShareUrl(), tujiList.get(position).getImageTagPath(), false);//微信朋友圈
										HashMap<String, String> mapp = new HashMap<String, String>();
										mapp.put("year", QhhApplication.YEAR);
										mapp.put("name", tujiList.get(position).getTagName());
										mapp.put("src", "外部列表");
										mapp.put("to", "微信朋友圈");
								        MobclickAgent.onEvent(getActivity(),"albumVideo_album_share",mapp);
										break;
									case R.id.share_weibo:
										mPopWindows.dismiss();
										// This target takes a single text, so the album name and
										// the share link are joined into one string.
										String sinaShareContent = tujiList.get(position).getTagName()+tujiList.get(position).getShareUrl();
										showShare.showShareXinlangWeibo(getActivity(), false, sinaShareContent, tujiList.get(position).getImageTagPath(), false);//新浪微博
										HashMap<String, String> mapsina = new HashMap<String, String>();
										mapsina.put("year", QhhApplication.YEAR);
										mapsina.put("name", tujiList.get(position).getTagName());
										mapsina.put("src", "外部列表");
										mapsina.put("to", "新浪微博");
								        MobclickAgent.onEvent(getActivity(),"albumVideo_album_share",mapsina);
										break;
									case R.id.share_qq:
										mPopWindows.dismiss();
										showShare.showShareQQ(getActivity(), true, tujiList.get(position).getTagName(), tujiList.get(position).getTagName(), tujiList.get(position).getShareUrl(), tujiList.get(position).getImageTagPath(), false);
										HashMap<String, String> mapQQ = new HashMap<String, String>();
										mapQQ.put("year", QhhApplication.YEAR);
										mapQQ.put("name", tujiList.get(position).getTagName());
										mapQQ.put("src", "外部列表");
										mapQQ.put("to", "手机QQ");
								        MobclickAgent.onEvent(getActivity(),"albumVideo_album_share",mapQQ);//友盟统计
										break;
									case R.id.share_qq_space:
										mPopWindows.dismiss();
										showShare.showShareQQZone(getActivity(), false, tujiList .get(position).getTagName(), tujiList .get(position).getTagName(), tujiList .get(position).getShareUrl(), tujiList .get(position).getImageTagPath(), false);
										HashMap<String, String> mapQZone = new HashMap<String, String>();
										mapQZone.put("year", QhhApplication.YEAR);
										mapQZone.put("name", tujiList.get(position).getTagName());
										mapQZone.put("src", "外部列表");
										mapQZone.put("to", "QQ空间");
								        MobclickAgent.onEvent(getActivity(),"albumVideo_album_share",mapQZone);//友盟统计
										break;
									case R.id.imgCopy:
										//分享时复制
										copy(tujiList.get(position).getShareUrl(),getActivity());
										mPopWindows.dismiss();
										HashMap<String, String> mapCopy = new HashMap<String, String>();
										mapCopy.put("year", QhhApplication.YEAR);
										mapCopy.put("name", tujiList.get(position).getTagName());
										mapCopy.put("src", "外部列表");
										mapCopy.put("to", "复制链接");
								        MobclickAgent.onEvent(getActivity(),"albumVideo_album_share",mapCopy);//友盟统计
										break;
									default:
										break;
									}

								}
							});
							//显示窗口
							mPopWindows.showAtLocation((View) getActivity().getWindow().findViewById(android.R.id.content),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
						}
				    	
				    });
	
						
			return convertView;
		}}
	/**
	 * Caches the child views of one row so that a recycled row needs no further findViewById
	 * calls.
	 */
	public static class imageViewHolder{
		ImageView imgTuji;
		TextView tvStageName;
		TextView tvStageTime;
		TextView tvStageTimeLong;
		ImageView imgShare;
		ImageView ivRealShare;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvReloading:
			// Swaps the error panel for the loading panel at once; the request itself is posted
			// 100 ms later on the main thread.
			rlNetErrorContent.setVisibility(View.GONE);
			rlLoading.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Restarts from page 1, since the error panel appears only when the list is
					// empty.
					mPageIndex = 1;
					getTujiList(true);
				}
			}, 100);
			
			break;
		}
		
	}
}
