/*
 * Shows one rider's profile and yearly results, loaded from the server by the UCI number in the
 * launching intent's "uci" extra. onCreate looks up the views and then sends the request. On
 * success, the JSON "data" object is parsed with Gson, the header view is filled and an
 * ExpandableAdapter is attached. On failure, an error panel with a reload button appears. The
 * adapter reads the activity's groupArray and childArray directly: group i is the i-th score
 * entry's year, and its rows are that entry's course results. Tapping a result row logs an
 * analytics event and opens ActivityScoreDetail for that course.
 */
package com.lanmetia.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.DriverDetailEntity;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.score.ActivityScoreDetail;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.FastBlurUtil;
import com.lanmetia.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车手详情
 * 
 */
@SuppressLint("InflateParams")
public class ActivityDriverDetail extends ModelActivity {

	private TextView textView1;
	private RelativeLayout ballView;

	private ExpandableListView expandListView;

	private TextView tvName, tvNameBirthday, tvWeight, tvUci, tvTeamName;

	/**
	 * Holds one year label per score entry, in the order the server returned them, so its size is
	 * the group count.
	 */
	private List<String> groupArray; // 组列表
	/**
	 * The adapter reads only the first inner list, which holds every score entry, so entry i backs
	 * group i.
	 */
	private List<List<DriverDetailEntity.Score>> childArray; // 子列表

	private ListAdapter mAdapter;
	private DriverDetailEntity driverDetailEntity;
	private Context context;

	/**
	 * Taken from the "uci" extra and sent as the "uciNumber" request parameter; it is null if the
	 * extra is absent.
	 */
	private String mUci;

	DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Sits in the list header and gets the rider logo, blurred and made partly transparent in
	 * setInfo.
	 */
	private ImageView imgLogoBig;

	/**
	 * Error panel shown by onFailure; its reload text hides it and sends the request again.
	 */
	private RelativeLayout rlNetErrorContent;
	private TextView tvReloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		// initUI must run first, because getDriverDetail shows ballView and the listener writes
		// into views that initUI looks up.
		initUI();
		initData();
	}

	private void initUI() {
		context = ActivityDriverDetail.this;
		setCenterTitle(View.VISIBLE, getResources().getString(R.string.str_driver_detail));
		mUci = this.getIntent().getStringExtra("uci");
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setVisibility(View.GONE);

		// Falls back to ic_person for an empty URI or a failed load, uses RGB_565 at two bytes per
		// pixel, and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_person)
				.showImageOnFail(R.drawable.ic_person)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoader = ImageLoader.getInstance();
		ballView = (RelativeLayout) findViewById(R.id.rlLoading);
		ballView.setVisibility(View.GONE);

		rlNetErrorContent = (RelativeLayout) findViewById(R.id.rlNetErrorContent);
		tvReloading = (TextView) findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is hidden at once, and the request is sent 100 ms later from a Handler
				// created here on the main thread.
				rlNetErrorContent.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getDriverDetail();
					}
				}, 100);
			}
		});

		expandListView = (ExpandableListView) findViewById(R.id.expandListView);

		// The header is inflated without a parent and added here, before onSuccess calls
		// setAdapter, so it scrolls with the list above the year groups.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_driver_detail_head, null);
		imgLogoBig = (ImageView) view.findViewById(R.id.ivLogoBig);

		tvTeamName = (TextView) view.findViewById(R.id.tvTeamName);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvUci = (TextView) view.findViewById(R.id.tvUci);
		tvNameBirthday = (TextView) view.findViewById(R.id.tvNameBirthday);
		tvWeight = (TextView) view.findViewById(R.id.tvWeight);
		expandListView.addHeaderView(view);
	}

	private void initData() {
		driverDetailEntity = new DriverDetailEntity();
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<DriverDetailEntity.Score>>();
		getDriverDetail();
	}

	private void getDriverDetail() {
		// The overlay stays up until onSuccess or onFailure hides it.
		ballView.setVisibility(View.VISIBLE);
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("uciNumber", mUci);
		new QhhClient().getDriverDetail(getDriverDetailListener, map);
	}

	BasicHttpListener getDriverDetailListener = new BasicHttpListener() {
		private JSONObject data;

		@Override
		public void onSuccess(JSONObject result) {
			ballView.setVisibility(View.GONE);
			try {
				// If "data" is missing, the reply is shown as a failed request.
				data = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error reuses the failure path with code 0, so the user sees the toast
				// and the reload panel; the return keeps Gson from running on a null object.
				onFailure(0, "数据解析失败");
				return;
			}
			// Gson maps the fields of the "data" object onto DriverDetailEntity, replacing the
			// empty entity made in initData.
			driverDetailEntity = new Gson().fromJson(data.toString(),
					DriverDetailEntity.class);
			int mSocreCount = driverDetailEntity.getScore().size();
			List<DriverDetailEntity.Score> ls = new ArrayList<DriverDetailEntity.Score>();
			// Each score entry adds its year as a group label and adds itself to ls at the same
			// index. For example, entries for 2015 and 2014 give groupArray ["2015", "2014"] and
			// childArray [[e2015, e2014]], so group 1 lists e2014's course results.
			for (int i = 0; i < mSocreCount; i++) {
				groupArray.add(driverDetailEntity.getScore().get(i).getYear());
				ls.add(driverDetailEntity.getScore().get(i));
			}
			childArray.add(ls);
			setInfo();

			// The adapter is attached only after both lists are filled, since its counts come from
			// them.
			expandListView.setAdapter(new ExpandableAdapter(
					ActivityDriverDetail.this));
			// A single year opens expanded; with two or more, every group starts collapsed.
			if (groupArray.size() == 1) {
				expandListView.expandGroup(0);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			ballView.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.VISIBLE);
			ToastUtil.showLong(context, errMsg);
		}
	};

	private void setInfo() {
		// Loads the logo with the application's shared stage-background options; the listener
		// below swaps the loaded bitmap for a blurred copy.
		imageLoader.displayImage(driverDetailEntity.getPlayerInfo().getLogo(),
				imgLogoBig, QhhApplication.optionsStageBg,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The bitmap returned by FastBlurUtil.toBlur with argument 2 replaces the
						// shown image, and CENTER_CROP makes it fill the header; a null logo URL
						// skips this.
						if (driverDetailEntity.getPlayerInfo().getLogo() != null) {
							final Bitmap blurBitmap = FastBlurUtil.toBlur(
									loadedImage, 2);
							((ImageView) view)
									.setScaleType(ScaleType.CENTER_CROP);
							((ImageView) view).setImageBitmap(blurBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// setAlpha(int) takes 0 to 255, so 180 leaves the image about 70 percent opaque (180 / 255
		// ≈ 0.71).
		imgLogoBig.setAlpha(180);

		tvTeamName.setText(driverDetailEntity.getPlayerInfo().getName());
		tvName.setText(driverDetailEntity.getPlayerInfo().getNickname());
		tvUci.setText(getResources().getString(R.string.str_ucl) + "("
				+ driverDetailEntity.getPlayerInfo().getUciNumber() + ")");
		String country = driverDetailEntity.getPlayerInfo().getCountryName()
				+ " · ";
		// Each part keeps its " · " separator only when the value is present, and a separator left
		// at the end is dropped, so empty fields leave no stray dots. For example, country "CHN",
		// age "25" and birthday "1990-01-01" give "CHN · 25岁 · 1990-01-01". The equals check runs
		// before the null check, so a null age or height is still appended as the text "null"
		// before the check clears it.
		if ("".equals(driverDetailEntity.getPlayerInfo().getCountryName())
				|| driverDetailEntity.getPlayerInfo().getCountryName() == null) {
			country = "";
		}
		String age = driverDetailEntity.getPlayerInfo().getAge() + "岁" + " · ";
		if ("".equals(driverDetailEntity.getPlayerInfo().getAge())
				|| driverDetailEntity.getPlayerInfo().getAge() == null) {
			age = "";
		}
		String birthday = driverDetailEntity.getPlayerInfo().getBirthday();
		if ("".equals(driverDetailEntity.getPlayerInfo().getBirthday())
				|| driverDetailEntity.getPlayerInfo().getBirthday() == null) {
			birthday = "";
		}
		// Height and weight follow the same pattern without units, so height "180" and weight "70"
		// give "180 · 70".
		String height = driverDetailEntity.getPlayerInfo().getHeight() + " · ";
		String weight = driverDetailEntity.getPlayerInfo().getWeight();
		if ("".equals(driverDetailEntity.getPlayerInfo().getHeight())
				|| driverDetailEntity.getPlayerInfo().getHeight() == null) {
			height = "";
		}

		if ("".equals(driverDetailEntity.getPlayerInfo().getWeight())
				|| driverDetailEntity.getPlayerInfo().getWeight() == null) {
			weight = "";
		}
		if (!(country + age + birthday).equals("")
				&& (country + age + birthday) != null) {

			// The regex " · $" removes a single separator at the very end, so country "CHN" with
			// an empty age and birthday turns "CHN · " into "CHN".
			tvNameBirthday.setText((country + age + birthday).replaceAll(" · $", ""));
		}else {
			tvNameBirthday.setVisibility(View.GONE);
		}
		// Weight alone gives "70", since weight carries no separator; with both values empty the
		// line is hidden.
		if ((height + weight).equals("")||(height + weight)==null) {
			tvWeight.setVisibility(View.GONE);
		}else {
			tvWeight.setText((height + weight).replaceAll(" · $", ""));
		}
	}

	/**
	 * Holder for a group row's year title and expand arrow, stored as the row's tag.
	 */
	private class ViewHolderItemHeard {
		private TextView tvTitle;
		private ImageView imgDowmUp;
	}

	/**
	 * Holder for a result row; rlTitle is a column heading shown only on the first row of each
	 * group.
	 */
	private class ViewHolderItem {
		private TextView tvDate, tvSort, tvStage, tvSolution;
		private RelativeLayout rlContent;
		private RelativeLayout rlTitle;
	}

	/**
	 * Reads groupArray and childArray on every call rather than keeping copies, and inflates rows
	 * with the outer context.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		ViewHolderItem viewHolderItem;
		ViewHolderItemHeard viewHolderItemHeard;

		Activity activity;

		public ExpandableAdapter(Activity a) {
			activity = a;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// The rows of group g are the soreData list of the g-th score entry in childArray's
			// first list.
			return childArray.get(0).get(groupPosition).getSoreData()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return childArray.get(0).get(groupPosition).getSoreData().size();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// A fresh holder is made on every call, but when convertView is recycled the one
			// stored in its tag is used instead.
			viewHolderItem = new ViewHolderItem();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_driver_item, null);
				viewHolderItem.rlTitle = (RelativeLayout) convertView
						.findViewById(R.id.rlTitle);
				viewHolderItem.rlContent = (RelativeLayout) convertView
						.findViewById(R.id.rlContent);
				viewHolderItem.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				viewHolderItem.tvSort = (TextView) convertView
						.findViewById(R.id.tvSort);
				viewHolderItem.tvStage = (TextView) convertView
						.findViewById(R.id.tvStage);
				viewHolderItem.tvSolution = (TextView) convertView
						.findViewById(R.id.tvSolution);
				convertView.setTag(viewHolderItem);
			} else {
				viewHolderItem = (ViewHolderItem) convertView.getTag();
			}
			// Visibility is set both ways, because a recycled first row could otherwise leave its
			// heading showing on a later row.
			if (childPosition == 0) {
				viewHolderItem.rlTitle.setVisibility(View.VISIBLE);
			} else {
				viewHolderItem.rlTitle.setVisibility(View.GONE);
			}
			viewHolderItem.tvDate.setText(childArray.get(0).get(groupPosition)
					.getSoreData().get(childPosition).getCourseStart());
			viewHolderItem.tvSort.setText(childArray.get(0).get(groupPosition)
					.getSoreData().get(childPosition).getSort());
			viewHolderItem.tvStage.setText(childArray.get(0).get(groupPosition)
					.getSoreData().get(childPosition).getCourseNum());
			viewHolderItem.tvSolution.setText(childArray.get(0)
					.get(groupPosition).getSoreData().get(childPosition)
					.getCourseName());
			// A new listener is set on each bind, so it captures this row's current positions;
			// that is why both parameters are final.
			viewHolderItem.rlContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The event records the course name as type, the course id as stage, the
					// app-wide year and a fixed source label.
					map.put("type", childArray.get(0).get(groupPosition)
							.getSoreData().get(childPosition).getCourseName());
					map.put("stage", childArray.get(0).get(groupPosition)
							.getSoreData().get(childPosition).getCourseId());
					map.put("year", QhhApplication.YEAR);
					map.put("src", "成绩详情");
					MobclickAgent.onEvent(context, "score_detail", map);

					String typeStr = childArray.get(0).get(groupPosition)
							.getSoreData().get(childPosition).getCourseName();
					// Course names map to codes "0" to "8" in the order below, and any other name
					// keeps the default "0"; for example, "累计爬坡排名" gives "3".
					String typeCode = "0";
					if (typeStr.equals("赛段个人成绩")) {
						typeCode = "0";
					} else if (typeStr.equals("累计个人成绩")) {
						typeCode = "1";
					} else if (typeStr.equals("累计冲刺排名")) {
						typeCode = "2";
					} else if (typeStr.equals("累计爬坡排名")) {
						typeCode = "3";
					} else if (typeStr.equals("赛段团体成绩")) {
						typeCode = "4";
					} else if (typeStr.equals("累计团体成绩")) {
						typeCode = "5";
					} else if (typeStr.equals("亚洲最佳个人成绩")) {
						typeCode = "6";
					} else if (typeStr.equals("亚洲最佳团体成绩")) {
						typeCode = "7";
					} else if (typeStr.equals("亚洲最佳累计团体成绩")) {
						typeCode = "8";
					}
					Intent socreIntent = new Intent(context,
							ActivityScoreDetail.class);
					// ActivityScoreDetail receives the course id, the course name as its title,
					// and the type code.
					socreIntent.putExtra("courseId",
							childArray.get(0).get(groupPosition).getSoreData()
									.get(childPosition).getCourseId());
					socreIntent.putExtra("titleCh", typeStr);
					socreIntent.putExtra("type", typeCode);
					startActivity(socreIntent);
				}
			});
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return groupArray.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			viewHolderItemHeard = new ViewHolderItemHeard();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_driver_item_heard, null);
				viewHolderItemHeard.imgDowmUp = (ImageView) convertView
						.findViewById(R.id.imgDowmUp);
				viewHolderItemHeard.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				convertView.setTag(viewHolderItemHeard);
			} else {
				viewHolderItemHeard = (ViewHolderItemHeard) convertView
						.getTag();
			}
			// The title is the year label followed by the str_year resource text.
			viewHolderItemHeard.tvTitle.setText(groupArray.get(groupPosition)
					+ getResources().getString(R.string.str_year));

			// The arrow icon is set on every bind from the expanded state, because a recycled view
			// may carry the other icon.
			if (isExpanded) {// true is Expanded or false is not isExpanded
				viewHolderItemHeard.imgDowmUp
						.setBackgroundResource(R.drawable.icon_achievement_pull);
			} else {
				viewHolderItemHeard.imgDowmUp
						.setBackgroundResource(R.drawable.icon_achievement_drop_down);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

}
