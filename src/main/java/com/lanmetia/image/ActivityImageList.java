/*
 * Shows one event's photos as a paged grid, and opens a swipeable viewer when a cell is tapped.
 * The launching intent supplies the event id and the photo count. A count of "0" shows the empty
 * view; any other count resets paging and calls getPhotos, which builds the parameters for one
 * page. The reply listener downLoadPhotos parses the "data" object and appends its list to the
 * shared dataList, replacing it first after a refresh. It also sets hasNext from the page size.
 * GridAdapter draws from dataList, holds back image loading while the grid scrolls, and asks for
 * the next page when it draws the last cell.
 */
package com.lanmetia.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EntityEventPhoto;
import com.lanmetia.entity.EntityEventPhotos;
import com.lanmetia.entity.ImageListEntity;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.Rotate3dAnimation;
import com.lanmetia.views.ImageLoaderCenterListener;
import com.lanmetia.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImageList extends ModelActivity implements
		View.OnClickListener {

	private GridView gvImage;
	private GridAdapter gridAdapter;
	private ImageLoader imageLoader;
	private RefreshLayout swipeRefreshLayout;
	// 刷新的意图，true，清空之前的数据，从头开始请求，false，在之前数据的数组中继续加载下一页
	private boolean clear2refresh = false;
	// 是否有下一页数据
	private boolean hasNext = false;
	// 默认开始请求的页数是第一页
	private int page_index = 1;
	// 每页存储的显示图片的数量
	private int page_size = 30;
	// 第一次进入，需要执行onCreate方法 ，第一次要执行集合点击事件。

	private boolean firstTime = true;
	// 没有数据时 显示的默认界面
	RelativeLayout rlNothingToShow;
	// 如果没有数据的业务逻辑
	private boolean isNothing = false;

	private RelativeLayout rlSmallLoading;
	private Button firstButton;
	// 是否处于OnScroll状态
	private boolean isOnscroll = false;

	private Activity context;
	/**
	 * Shared by the adapter, the tap handler and the reply listener. Every initView call replaces
	 * it with a new empty list. Because the field is static, another instance's rows are dropped
	 * when this happens.
	 */
	public static ArrayList<ImageListEntity> dataList;

	//netReload
	private ViewGroup rlNetErrorContent;

	boolean changeFlag = true;
	private Button btnShare;
	/**
	 * This must be present in the launching intent, because doRefreshData calls equals on it.
	 */
	private String photo_num;

	private String event_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_image_gridlist);
		initView();

		doRefreshData();

	}

	/**
	 * Runs once at startup and again on each reload tap. The error view is hidden first, so a new
	 * failure can show it again.
	 */
	private void doRefreshData() {

		//reload controll
		rlNetErrorContent.setVisibility(View.GONE);

		if (photo_num.equals("0")) {
			rlNothingToShow.setVisibility(View.VISIBLE);
			rlSmallLoading.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.GONE);
			firstButton.setVisibility(View.GONE);
		} else {
			// This makes the next successful reply clear dataList before appending, so page 1
			// replaces the old rows instead of following them.
			clear2refresh = true;
			hasNext = true;
			page_index = 1;
			getPhotos();
		}
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initView() {

		//reload controll
		rlNetErrorContent = (ViewGroup) findViewById(R.id.rlNetErrorContent);
		rlNetErrorContent.findViewById(R.id.tvReloading).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefreshData();
			}
		});

		// The extras are read here because onCreate calls doRefreshData only after initView, and
		// that method needs both values.
		event_id = getIntent().getStringExtra("event_id");
		photo_num = getIntent().getStringExtra("photo_num");
		context = this;
		dataList = new ArrayList<ImageListEntity>();
		imageLoader = QhhApplication.imageLoader;
		// The shared loader is set up to decode at most 320x480 pixels and to store disk copies as
		// JPEG at quality 60. It uses one worker thread in FIFO order, 2097152 bytes (2 MiB) of
		// memory cache and 50 * 1024 * 1024 = 52428800 bytes of disk cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(320, 480)
				.discCacheExtraOptions(320, 480, Bitmap.CompressFormat.JPEG, 60, null)
				.threadPoolSize(1).threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(2097152)
				.memoryCacheSizePercentage(13)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		imageLoader.init(config);

		setCenterTitle(0, getResources().getString(R.string.map_storage));
		// The second title-bar button sizes itself to its drawable, and its clicks go to this
		// activity's onClick.
		btnShare = getSecondButton(R.color.green, "", 0);
		ViewGroup.LayoutParams layoutParams = btnShare.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnShare.setLayoutParams(layoutParams);
		btnShare.setBackgroundResource(R.drawable.selector_img_share);
		btnShare.setOnTouchListener(null);
		btnShare.setOnClickListener(this);

		rlNothingToShow = (RelativeLayout) findViewById(R.id.rlNothingContent);
		// This button is enabled again in onSuccess once a page has arrived.
		firstButton = getFirstButton(R.drawable.btn_home_p, null, 0);
		rlSmallLoading = (RelativeLayout) findViewById(R.id.rlSmallLoading);
		gvImage = (GridView) findViewById(R.id.gvImage);
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentToDetail = new Intent(context, ActivityPhotoShow.class);

				// The viewer takes the photos' URLs, the tapped one counted from 1, and the total.
				ArrayList<String> urls = new ArrayList<String>();
				// The URLs follow dataList order, so position + 1 names the tapped cell counting
				// from 1. For example, tapping the third cell sends currentNum 3, and the viewer
				// opens page 2 of its zero-based pager.
				for (ImageListEntity photo : dataList) {
					urls.add(photo.getThumb_file_url());
				}
				intentToDetail.putStringArrayListExtra("list", urls);
				intentToDetail.putExtra("currentNum", position + 1);
				intentToDetail.putExtra("totalNum", dataList.size());
				intentToDetail.putExtra("from", "image");
				startActivity(intentToDetail);
			}

		});
		// The adapter reads dataList directly, so the list must already exist (see above) before
		// the grid asks for its count.
		gridAdapter = new GridAdapter();

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeLayoutImage);
		swipeRefreshLayout
				.setProgressBackgroundColor(com.lanmetia.R.color.red);
		swipeRefreshLayout.setProgressViewOffset(true, 100, 200);
		swipeRefreshLayout.setColorScheme(R.color.greendeep,
				R.color.greendeep, R.color.greendeep, R.color.greendeep);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		// 设置内容适配器
		gvImage.setAdapter(gridAdapter);

		// 监听滚动状态，决定是否加载图片
		gvImage.setOnScrollListener(onScrollListener);
		// 此处设置的是下拉刷新局部刷新函数
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The message is posted from a worker thread to mHandlerlv, which stops
						// the spinner and redraws on the main thread. This does not reset
						// page_index or request data.
						new Thread(new Runnable() {

							@Override
							public void run() {
								mHandlerlv.sendEmptyMessage(1);
							}
						}).start();
					}
				});

		// 此处为上拉加载局部刷新监听
		swipeRefreshLayout
				.setOnLoadListener(new RefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						Toast.makeText(ActivityImageList.this, "load",
								Toast.LENGTH_SHORT).show();
						swipeRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {

							}
						}, 1500);
					}
				});

	}

	/* 单击事件 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取图片数据
	 */
	public void getPhotos() {
		// 定义参数
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", event_id);
		map.put("page_index", page_index + "");
		map.put("page_size", page_size + "");
	}

	/**
	 * Builds a layout animation in which each child runs a 500 ms Rotate3dAnimation. Children
	 * start in order, 0.1 × 500 = 50 ms apart.
	 */
	public LayoutAnimationController layoutAmination() {
		Animation anim = new Rotate3dAnimation(90, 0, 0.5f, 0.5f, 0.5F, false);
		anim.setDuration(500);
		LayoutAnimationController lac = new LayoutAnimationController(anim, 0.1F);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return lac;
	}

	// 自定义gridview预加载adapter
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled cell reuses the ImageView found when it was first inflated, so
			// findViewById runs only once per cell.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				holder.ivPhoto = (ImageView) convertView
						.findViewById(R.id.ivPhoto);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 延迟加載
			if (!isOnscroll) {
				// While scrolling, a recycled cell keeps whatever image it last showed until the
				// idle redraw binds it again.
				imageLoader.displayImage(dataList.get(position)
						.getThumb_file_url(), holder.ivPhoto,
						QhhApplication.optionsPhoto,
						new ImageLoaderCenterListener());
			}
			// 如果以滚动到最后一个 请求数据
			// 判断是否有请求下一页的事件 如果有请求，到底加載更多
			if (hasNext && position == dataList.size() - 1) {
				// The page number is advanced before the request, so the request asks for the next
				// page. The trigger is drawing the last cell while hasNext is true; hasNext waits
				// for the reply, so a redraw meanwhile asks for nothing.
				hasNext = false;
				page_index++;
				getPhotos();
			}

			return convertView;
		}

	}

	/**
	 * 滚动改变监听器
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// IDLE sets the flag false and both scrolling states set it true. getView loads
				// images only when it is false, so the cells bound while scrolling are bound again.
				isOnscroll = false;
				gridAdapter.notifyDataSetChanged();
				break;
			// 正在滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isOnscroll = true;
				break;
			// 即是用户手指离开屏幕后惯性滑动
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				isOnscroll = true;

				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 文件地址的holder
	 * */
	public static class ViewHolder {

		ImageView ivPhoto;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerlv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				swipeRefreshLayout.setRefreshing(false);
				gridAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 获取主页列表数据回调
	 */
	BasicHttpListener downLoadPhotos = new BasicHttpListener() {
		// Holds the "data" object from the latest reply and is overwritten on each success.
		JSONObject jsonObject = new JSONObject();

		@Override
		public void onHttpSuccess(String jsonString) {
		}

		@Override
		public void onSuccess(JSONObject result) {
			try {
				// A reply without a "data" object is shown as a failed request.
				jsonObject = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure takes the same path as a network failure, so the user sees the
				// reload view.
				onFailure(0, "数据解析失败");
				return;
			}
			// 解析获取到的图片数据
			EntityEventPhoto myPhoto = new Gson().fromJson(jsonObject.toString(),
					EntityEventPhoto.class);
			if (clear2refresh) {
				dataList.clear();
			}
			// Later replies append, until the next doRefreshData sets the flag again.
			clear2refresh = false;
			final ArrayList<EntityEventPhotos> photos = myPhoto.getList();
			dataList.addAll(photos);
			// if count == 0 && add photo
			if (photos.size() == 0 && page_index == 1) {
				// An empty first page swaps the list for the nothing-to-show view. An empty later
				// page just ends paging.
				isNothing = true;
				rlNothingToShow.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setVisibility(View.GONE);
			}
			// The literal 30 equals page_size, so only a full page suggests more may follow. For
			// example, 30 rows set hasNext to true and 12 rows set it to false.
			if (photos.size() != 30) {

				hasNext = false;
			} else {
				hasNext = true;
			}

			rlSmallLoading.setVisibility(View.GONE);
			// Runs once per activity, on the first page-1 reply: it makes the grid visible and
			// hides the refresh layout.
			if (page_index == 1 && firstTime) {
				firstTime = false;
				gvImage.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setVisibility(View.GONE);
			}
			// 点击事件
			firstButton.setEnabled(true);
			// GridAdapter
			gridAdapter.notifyDataSetChanged();

		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// hasNext was already set to false by getView before the request. Paging therefore
			// stays stopped until a reload tap runs doRefreshData, which sets it back to true.
			rlSmallLoading.setVisibility(View.GONE);
			clear2refresh = false;

			//reload Control
			rlNetErrorContent.setVisibility(View.VISIBLE);
		}
	};
}
