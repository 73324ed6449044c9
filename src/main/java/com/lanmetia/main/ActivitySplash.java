/*
 * Routes a launch. On the first run it goes to the guide screen. On later runs it shows a splash
 * with a countdown and then opens MainActivity. A Timer thread posts a tick message every period
 * to a main-thread Handler, which counts down, holds while paused and leaves at zero. Two requests
 * run in parallel: one sets the global event id from the year list, and the other supplies the
 * splash ad. The ad either shows in the logo view, with a tap opening its link, or ends the splash
 * at once.
 */
package com.lanmetia.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanmetia.R;
import com.lanmetia.applications.AppSettings;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.HomeYear;
import com.lanmetia.image.ActivityVideoDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.views.ImageLoaderCenterListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends Activity {

	private Handler mHandler;
	private Intent intent;
	private Timer timer;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private static int delay = 500; // 延迟开始(毫秒)
	private static int period = 500; // 每次的间隔(毫秒)
	/**
	 * Worked count: the ticks come at 500, 1000 and 1500 ms and lower the count 3→2→1→0. The tick
	 * at 2000 ms sees zero and opens MainActivity. That is about two seconds if the activity is
	 * never paused.
	 */
	private int timeCount = 3; // 倒计时次数
	private boolean isFirstLoad;
	private ImageView logo;
	private TextView tvJump;
	private Bitmap bitmap;
	private String jump = "";
	private String image = "";
	private String title = "";
	/**
	 * Stays "0" unless the splash response arrives. Only "1" shows the ad image.
	 */
	private String show_flag = "0";
	private boolean isFirstTime = false;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("ActivitySplash", MODE_PRIVATE);
		// Defaults to true when nothing is stored. The flag is committed as false before starting
		// the guide, so later launches take the splash branch.
		isFirstTime = preferences.getBoolean("isFirstTime", true);
		if (isFirstTime) {
			Intent intent = new Intent(this, ActivityGuider.class);
			SharedPreferences.Editor ed = preferences.edit();
			ed.putBoolean("isFirstTime", false);
			ed.commit();
			startActivity(intent);
			finish();
		} else {

			setContentView(R.layout.activity_splash);
			initView();
			getYear();
			getInitPic();
		}
	}

	// 获得年份信息
	ArrayList<HomeYear> homeYearList;
	/**
	 * Parses the "data" array into HomeYear entries. It stores the event id of an entry whose
	 * checked value is "true" in any letter case, and when several match, the last one wins. On a
	 * parse error it returns without changing EVENTID.
	 */
	BasicHttpListener getYearListen = new BasicHttpListener() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onSuccess(JSONObject result) {
			try {
				homeYearList = new Gson().fromJson(result.getString("data"), new TypeToken<ArrayList<HomeYear>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			for (int i = 0; i < homeYearList.size(); i++) {
				if (homeYearList.get(i).getChecked().toUpperCase().equals("TRUE")) {
					QhhApplication.EVENTID = homeYearList.get(i).getEventId();
				}
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
		}

	};

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private void initView() {
		logo = (ImageView) findViewById(R.id.logo);
		tvJump = (TextView) findViewById(R.id.tvJump);
		tvJump.setVisibility(View.GONE);
		// Runs on the main thread. Tick messages with what 0 arrive from the Timer thread through
		// sendMessage.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (timeCount == 0) {
						mHandler.removeCallbacks(mTimerTask);
						// The timer is cancelled before leaving, so no further ticks reach the
						// handler.
						stopTimer();
						gotoMain();
					} else {
						// The countdown waits while the splash is paused (the ad page is open).
						if (!isPause) {
							timeCount = timeCount - 1;
						}
					}
				}
			}
		};

		// 倒计时未结束时点击广告图, 打开广告页面
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap opens the ad only after the splash response has set a link and before the
				// countdown has reached zero.
				if (!jump.equals("") && timeCount != 0) {
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("link", jump);
					MobclickAgent.onEvent(ActivitySplash.this, "splash_ad",maps);
					Intent intentGuanggao = new Intent(ActivitySplash.this, ActivityVideoDetail.class);
					intentGuanggao.putExtra("title", title);
					intentGuanggao.putExtra("url", jump);
					// Opening the ad page pauses this activity. isPause then freezes the countdown
					// until the user comes back.
					startActivity(intentGuanggao);
				}
			}
		});

		// 立即停止倒计时, 进入首页
		tvJump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ActivitySplash.this, "splash_skip");
				mHandler.removeCallbacks(mTimerTask);
				stopTimer();
				gotoMain();
			}
		});
		// Starts the countdown before either request has answered. The splash always ends by
		// countdown, skip or show_flag, even if both requests fail.
		startTimer();
	}

	private void getYear() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		QhhClient client = new QhhClient();
		client.getYear(getYearListen, map);
	}

	private void getInitPic() {
		HashMap<Object, Object> initMap = new HashMap<Object, Object>();
		initMap.put("type", "11");
		QhhClient client = new QhhClient();
		client.getSPlash(initListen, initMap);
	}

	/**
	 * The skip button is made visible before parsing, so it stays visible even if a field is
	 * missing. A show_flag of "1" stores the image URL in AppSettings and loads it into the logo
	 * view. Any other value ends the splash at once.
	 */
	BasicHttpListener initListen = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {

			try {
				tvJump.setVisibility(View.VISIBLE);
				JSONObject data = result.getJSONObject("data");
				DisplayImageOptions optionsVideo = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
				image = data.getString("image");
				jump = data.getString("jump");
				title = data.getString("title");
				show_flag = data.getString("show_flag");
				if (show_flag.equals("1")) {
					AppSettings.getInstance().putString(ActivitySplash.this, "image", image);
					QhhApplication.imageLoader.displayImage(image, logo, optionsVideo, new ImageLoaderCenterListener());
				} else if (!isFinishing()) {
					mHandler.removeCallbacks(mTimerTask);
					stopTimer();
					gotoMain();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// On failure the skip button stays hidden and no link is set. The countdown alone leads to
		// MainActivity.
		@Override
		public void onFailure(int errCode, String errMsg) {
		}
	};

	private void gotoMain() {
		Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Each field is created only if it is null. The task first runs after delay and then every
	 * period. stopTimer nulls both fields, so a later call builds fresh ones.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					sendMessage(0);
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Called from the Timer thread. Message.obtain tags the message with the handler and the id,
	 * and sendMessage queues it for the main thread. Nothing is sent while mHandler is still null.
	 */
	public void sendMessage(int id) {
		if (mHandler != null) {
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag lets the handler resume lowering timeCount.
		isPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set while the ad page or anything else covers the splash, which freezes the countdown.
		isPause = true;
	}

	@Override
	protected void onDestroy() {
		isFirstTime = false;
		stopTimer();
		if (mHandler != null) {
			// Drops ticks queued before the timer was cancelled, so a late tick cannot open
			// MainActivity after destruction.
			mHandler.removeMessages(0);
		}
		super.onDestroy();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		view.setBackgroundResource(0);
	}

	private boolean isPause = false;

}
