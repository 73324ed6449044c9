/*
 * Shows one team's header details and member list for the team id passed in the launching intent.
 * The request carries the app-wide event id and that team id. Its listener parses the reply's
 * "data" object with Gson into team info and a player list, fills the header through setInfo, and
 * refreshes the list adapter. A failure shows the error panel, and tapping its reload text sends
 * the request again. Tapping a member row opens a driver detail screen for that member's uci
 * number.
 */
package com.lanmetia.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EntityTeamDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.FastBlurUtil;
import com.lanmetia.utils.ToastUtil;
import com.lanmetia.views.PullToZoomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTeamDetail extends ModelActivity {
	private Context context;
	private RelativeLayout rlLogo;
	private ImageView ivLogo, ivLogoBig;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private TextView textView1, tvTeamName, tvGrade, tvDetail, tvReloading;
	private PullToZoomListView lvMemberInfo;
	private ListAdapter mAdapter;
	/**
	 * Replaced as a whole on each successful response; the adapter reads this field directly, so
	 * the new list is what it shows after notifyDataSetChanged.
	 */
	private ArrayList<EntityTeamDetail.EntityTeamMember> memberList;
	private EntityTeamDetail.EntityTeamInfo teamInfo;
	/**
	 * Null when the intent has no "teamId" extra; it is sent as the request's "code" value.
	 */
	private String teamId;
	private RelativeLayout ballView, rlNetErrorContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through ModelActivity's override, which adds this layout to the frame's content
		// container, so it only works after super.onCreate has built that frame.
		setContentView(R.layout.activity_team_detail);
		initUI();
		// Must follow initUI, because it attaches the adapter to lvMemberInfo and starts the
		// request that uses the views found there.
		initData();
	}

	private void initUI() {
		context = this;
		setCenterTitle(View.VISIBLE, this.getResources().getString(
				R.string.str_team_detail));

		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setVisibility(View.GONE);

		// Used only for member ensign images in the adapter: an empty URI or failed load shows
		// ic_person, and RGB_565 with power-of-two sampling keeps the decoded bitmaps smaller.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_person)
				.showImageOnFail(R.drawable.ic_person)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoader = ImageLoader.getInstance();

		rlLogo = (RelativeLayout) findViewById(R.id.rlLogo);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		tvTeamName = (TextView) findViewById(R.id.tvTeamName);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		ivLogoBig = (ImageView) findViewById(R.id.ivLogoBig);
		lvMemberInfo = (PullToZoomListView) findViewById(R.id.lvMemberInfo);
		lvMemberInfo.setZoomable(true);

		ballView = (RelativeLayout) findViewById(R.id.rlLoading);
		// Starts hidden; each getTeamDetail call shows it and both listener callbacks hide it
		// again.
		ballView.setVisibility(View.GONE);
		rlNetErrorContent = (RelativeLayout) findViewById(R.id.rlNetErrorContent);
		tvReloading = (TextView) findViewById(R.id.tvReloading);
		tvReloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the error panel first, then posts the retry 100 ms later on the main
				// thread through a Handler made here.
				rlNetErrorContent.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getTeamDetail();
					}
				}, 100);
			}
		});
	}

	private void initData() {
		memberList = new ArrayList<EntityTeamDetail.EntityTeamMember>();
		teamId = this.getIntent().getStringExtra("teamId");
		mAdapter = new ListAdapter();
		lvMemberInfo.setAdapter(mAdapter);
		lvMemberInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the zoomable header
				if (position != 0) {
					Intent driverIntent = new Intent(context,
							ActivityDriverDetail.class);
					driverIntent.putExtra("uci", memberList.get(position - 1)
							.getUciNumber());
					startActivity(driverIntent);
				}
			}
		});
		getTeamDetail();
	}

	/**
	 * Each call re-sends the request and shows the loading view until getTeamDetailListener
	 * answers.
	 */
	private void getTeamDetail() {
		ballView.setVisibility(View.VISIBLE);
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", QhhApplication.EVENTID);
		map.put("code", teamId);
		new QhhClient().getTeamDetail(getTeamDetailListener, map);
	}

	BasicHttpListener getTeamDetailListener = new BasicHttpListener() {
		// Holds the parsed "data" object between the parse step and the Gson conversion.
		private JSONObject data;

		@Override
		public void onSuccess(JSONObject result) {
			ballView.setVisibility(View.GONE);
			try {
				data = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing or malformed "data" key takes the same path as a network failure, with
				// code 0, and return skips the Gson step.
				onFailure(0, "数据解析失败");
				return;
			}
			EntityTeamDetail temp = new Gson().fromJson(data.toString(),
					new TypeToken<EntityTeamDetail>() {
					}.getType());
			teamInfo = temp.getTeam();
			memberList = temp.getPlayer();
			// Header fields are filled before the list is told to redraw from the new memberList.
			setInfo();
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			ballView.setVisibility(View.GONE);
			rlNetErrorContent.setVisibility(View.VISIBLE);
			ToastUtil.showLong(context, errMsg);
		}
	};

	/**
	 * Both header images load from the same logo URL. The large one gets a blurred copy, and the
	 * small one is shown as loaded.
	 */
	private void setInfo() {
		// blurred logo as background
		imageLoader.displayImage(teamInfo.getLogo(), ivLogoBig,
				QhhApplication.optionsStageBg, new ImageLoadingListener() {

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
						// The blurred bitmap replaces the loaded image only when the logo URL is
						// not null.
						if (teamInfo.getLogo() != null) {
							Bitmap blurBitmap = FastBlurUtil.toBlur(
									loadedImage, 2);
							((ImageView) view)
									.setScaleType(ImageView.ScaleType.CENTER_CROP);
							((ImageView) view).setImageBitmap(blurBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// On the 0–255 scale, 180 leaves the background image about 70% opaque under the header
		// text.
		ivLogoBig.setAlpha(180);
		// logo with ImageLoader
		imageLoader.displayImage(teamInfo.getLogo(), ivLogo,
				QhhApplication.optionsPerson);

		tvTeamName.setText(teamInfo.getName());
		tvGrade.setText(teamInfo.getGradeName());
		tvDetail.setText(teamInfo.getDescribeCn());
	}

	/**
	 * Rows come straight from memberList. getItem returns null and getItemId returns 0, so the
	 * click handler indexes memberList itself.
	 */
	public class ListAdapter extends BaseAdapter {
		ViewHolder holder;
		EntityTeamDetail.EntityTeamMember entity;

		@Override
		public int getCount() {
			return memberList.size();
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
			// A fresh holder is made on every call but is replaced by the tagged one when a
			// recycled row is passed in.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_team_member_detail, null);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.ivEnsign = (ImageView) convertView
						.findViewById(R.id.ivEnsign);
				holder.tvBirth = (TextView) convertView
						.findViewById(R.id.tvBirth);
				// Storing the holder on the row lets recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			entity = memberList.get(position);
			holder.tvNum.setText(entity.getIdentifier());
			holder.tvName.setText(entity.getNickname());
			ImageLoader.getInstance().displayImage(entity.getEnsign(),
					holder.ivEnsign, options);
			holder.tvBirth.setText(entity.getBirthday());

			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tvNum, tvName, tvBirth;
		private ImageView ivEnsign;
	}

}
