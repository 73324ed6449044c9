/*
 * Hosts the app's main screen as five bottom tabs, each backed by one fragment that
 * FragmentTabAdapter swaps into the content area as the RadioGroup selection changes. Tapping the
 * tab that is already shown asks that fragment to refresh (tabs one to four) and posts a shared
 * EventSelect on EventBus. On creation it registers with ActivityManagerMine, sets up Umeng
 * analytics, builds the tabs and one shared Dialog, then asks the Baidu update SDK to check for a
 * new release. A server-version listener and a download task both use that same dialog: the
 * listener offers an update through UpdateService, and the task writes an APK with progress and
 * then opens the installer. Leaving needs two back presses within one second.
 */
package com.lanmetia.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.Gson;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;
import com.lanmetia.entity.EventSelect;
import com.lanmetia.entity.VersionMsg;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.utils.ActivityManagerMine;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener, RadioBtnRefresh {

	private RadioButton tab1, tab2, tab3, tab4, tab5;
	private RadioGroup tabItems;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Index of the last tapped tab, used by the click listeners to spot a repeat tap; starts at 0
	 * to match tab1 being checked in initView.
	 */
	private int pageIndex = 0;
	private int badge = 0;
	private RadioBtnRefresh refresh;
	public static String saveImage = "";
	/**
	 * Set to true when mDialog is cancelled; the download loop reads it and stops reading early.
	 */
	private boolean stopFlag = false;
	private SharedPreferences sp;
	private String mDeviceID;
	public static Messenger mMessenger;// 主界面消息管理器
	/**
	 * One dialog shared by the update prompt and the download task; it is created in initView, so
	 * it must exist before either of them uses it.
	 */
	private Dialog mDialog;
	private ProgressBar progressBar;
	private TextView textRate;
	private final int UPDATE_SIZE = 50;
	private MyDownLoadAsync myDownLoadAsync;
	public Context context;
	/**
	 * Callbacks for QhhClient.getUpdate: reads the "data" object into a VersionMsg and shows the
	 * update prompt only when the server version is higher.
	 */
	BasicHttpListener versionListen = new BasicHttpListener() {

		private JSONObject data;
		private VersionMsg serVersionMsg;

		@Override
		public void onHttpSuccess(String jsonString) {

		}

		@Override
		public void onSuccess(JSONObject result) {
			try {
				data = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			serVersionMsg = new Gson().fromJson(data.toString(),
					VersionMsg.class);
			// Both sides go through getVersionIntName, e.g. server "1.3.0" gives 130 and installed
			// "1.2.5" gives 125, so the prompt is shown.
			if (getVersionIntName(serVersionMsg.version) > getVersionIntName(getVersionName())) {
				View view = getLayoutInflater().inflate(
						R.layout.dialog_of_version_update, null);
				TextView confirmTxt = (TextView) view
						.findViewById(R.id.confirmTxt);
				TextView confirmOk = (TextView) view
						.findViewById(R.id.confirmOk);
				TextView confirmCancle = (TextView) view
						.findViewById(R.id.confirmCancle);
				// Replaces whatever content the shared dialog held before.
				mDialog.setContentView(view);
				confirmTxt.setText(getString(R.string.has_new_version01)
						+ "：v" + serVersionMsg.version
						+ getString(R.string.has_new_version02) + "\n"
						+ getString(R.string.has_new_version03) + "\n"
						+ serVersionMsg.log);
				confirmOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						Intent intent = new Intent(
								MainActivity.this, UpdateService.class);
						// The path is read again from data at click time and passed to
						// UpdateService as the "url" extra.
						serVersionMsg = new Gson().fromJson(data.toString(),
								VersionMsg.class);
						intent.putExtra("url", serVersionMsg.path);
						startService(intent);
					}
				});
				confirmCancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// cancel, unlike dismiss, fires the OnCancelListener set in initView, so
						// stopFlag becomes true.
						mDialog.cancel();
					}
				});
				mDialog.show();
			}

		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			QhhLog.d(errMsg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set only after the no-title request, because Android accepts window features
		// only before content is added.
		setContentView(R.layout.activity_main);
		context = this;
		// Registers this activity so that exitAll in onDestroy can close it with the rest.
		ActivityManagerMine.getInstance().addActivity(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		initView();

		// Runs after initView so the dialog and tabs already exist.
		checkStoreUpdate();

	}

	private void checkStoreUpdate() {
		// The Baidu SDK shows its own update UI; the callback does nothing on completion.
		BDAutoUpdateSDK.asUpdateAction(context,
				new MyUICheckUpdateCallback());
	}

	private void initView() {
		// A freshly built fragment is never added yet, so all five are appended in this order, and
		// a list position equals the tab index used by pageIndex and the adapter.
		if (!new FragmentHome().isAdded()) {
			fragments.add(new FragmentHome());
		}
		if (!new FragmentScoreNew().isAdded()) {
			fragments.add(new FragmentScoreNew());
		}

		if (!new FragmentImage().isAdded()) {
			fragments.add(new FragmentImage());
		}
		if (!new FragmentTeam().isAdded()) {
			fragments.add(new FragmentTeam());
		}
		if (!new FragmentStage().isAdded()) {
			fragments.add(new FragmentStage());
		}

		tabItems = (RadioGroup) findViewById(R.id.tabs_rg);
		initTabs();

		// 重置标签文字颜色
		tabItemsBg();

		// Highlights and checks the first tab to match pageIndex 0 and the adapter's starting
		// index 0.
		tab1.setTextColor(getResources().getColor(R.color.maintopic));
		tab1.setChecked(true);

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, tabItems, 0);
		// The adapter reports each selection back through OnRgsExtraCheckedChanged, which
		// recolours the tab labels.
		tabAdapter.setOnRgsExtraCheckedChangedListener(this);
		mDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
		mDialog.setCancelable(true);// 可以用“返回键”取消
		// The back key or the prompt's cancel button both land here.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				stopFlag = true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause so Umeng times each visit to this screen.
		MobclickAgent.onPageStart("主界面");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("主界面");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initTabs() {
		tab1 = (RadioButton) findViewById(R.id.tab_item_1);
		tab2 = (RadioButton) findViewById(R.id.tab_item_2);
		tab3 = (RadioButton) findViewById(R.id.tab_item_3);
		tab4 = (RadioButton) findViewById(R.id.tab_item_4);
		tab5 = (RadioButton) findViewById(R.id.tab_item_5);
		// One instance is shared and posted by all five listeners.
		final EventSelect eventSelect = new EventSelect();

		// 下面写监听用于想刷新指定页面（根据index从0开始）执行refresh方法
		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes only on a second tap of the current tab: with pageIndex 0, a tap on
				// tab2 just sets pageIndex to 1, and a second tap on tab2 calls onRefresh("1") on
				// fragment 1.
				if (pageIndex == 0) {
					// The fragment must implement RadioBtnRefresh, or this cast throws
					// ClassCastException.
					refresh = (RadioBtnRefresh) fragments.get(pageIndex);
					refresh.onRefresh(pageIndex + "");
					EventBus.getDefault().post(eventSelect);
				}
				pageIndex = 0;
			}
		});

		tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageIndex == 1) {
					refresh = (RadioBtnRefresh) fragments.get(pageIndex);
					refresh.onRefresh(pageIndex + "");
					EventBus.getDefault().post(eventSelect);
				}
				pageIndex = 1;
			}
		});

		tab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageIndex == 2) {
					refresh = (RadioBtnRefresh) fragments.get(pageIndex);
					refresh.onRefresh(pageIndex + "");
					EventBus.getDefault().post(eventSelect);
				}
				pageIndex = 2;
			}
		});

		tab4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageIndex == 3) {
					refresh = (RadioBtnRefresh) fragments.get(pageIndex);
					refresh.onRefresh(pageIndex + "");
					EventBus.getDefault().post(eventSelect);
				}
				pageIndex = 3;
			}
		});

		tab5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fifth tab does not refresh; a repeat tap posts the event and logs a "stage"
				// Umeng event tagged with QhhApplication.YEAR.
				if (pageIndex == 4) {
					EventBus.getDefault().post(eventSelect);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("year", QhhApplication.YEAR);
					MobclickAgent.onEvent(MainActivity.this,
							"stage", map);
				}
				pageIndex = 4;
			}
		});

	}

	/**
	 * Sets every label back to gray; callers then colour the selected one.
	 */
	private void tabItemsBg() {
		tab1.setTextColor(getResources().getColor(R.color.gray_999999));
		tab2.setTextColor(getResources().getColor(R.color.gray_999999));
		tab3.setTextColor(getResources().getColor(R.color.gray_999999));
		tab4.setTextColor(getResources().getColor(R.color.gray_999999));
		tab5.setTextColor(getResources().getColor(R.color.gray_999999));
	}

	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		tabItemsBg();
		// The adapter passes indexes 0 to 4; any other value leaves every label gray.
		switch (index) {
		case 0:
			tab1.setTextColor(getResources().getColor(R.color.maintopic));
			break;
		case 1:
			tab2.setTextColor(getResources().getColor(R.color.maintopic));
			break;
		case 2:
			tab3.setTextColor(getResources().getColor(R.color.maintopic));
			break;
		case 3:
			tab4.setTextColor(getResources().getColor(R.color.maintopic));
			break;
		case 4:
			tab5.setTextColor(getResources().getColor(R.color.maintopic));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// exitAll closes every activity registered through ActivityManagerMine, not only this one.
		ActivityManagerMine.getInstance().exitAll();
	}

	private void checkVersion() {
		getServerVersion();
	}

	void getServerVersion() {
		new QhhClient().getUpdate(versionListen, null);
	}

	/**
	 * Reads the digits at positions 0 and 2 and everything from position 4, e.g. "1.2.10" gives
	 * 100 + 20 + 10 = 130; a version that is not shaped like that throws NumberFormatException or
	 * StringIndexOutOfBoundsException.
	 */
	private int getVersionIntName(String version) {
		return Integer.valueOf(version.substring(0, 1)) * 100
				+ Integer.valueOf(version.substring(2, 3)) * 10
				+ Integer.valueOf(version.substring(4));
	}

	/**
	 * If the package lookup fails, it returns the versionName of the blank PackageInfo built
	 * below, which is null.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = new PackageInfo();
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * Opens the system package installer by viewing the file with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onRefresh(String which) {
	}

	/**
	 * Takes the download URL as params[0] and returns the APK file only when the read loop reached
	 * 100 percent, otherwise null.
	 */
	class MyDownLoadAsync extends AsyncTask<String, Integer, File> {
		File file;
		private int rate;

		@Override
		protected File doInBackground(String... params) {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String downloadUrl = params[0];// 安装包下载地址
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					// getContentLength returns -1 when the server sends no length; the percent
					// then comes out negative, so rate never reaches 100 and the file is dropped.
					int maxLength = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// A fixed name, so each download overwrites the previous file in
					// QhhApplication.imageLocalFile.
					file = new File(QhhApplication.imageLocalFile, "updata.apk");
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					float percent;// 下载百分比
					float total = 0;
					byte[] buffer = new byte[1024];
					int len;
					// Ends at end of stream or as soon as a dialog cancel has set stopFlag.
					while ((len = bis.read(buffer)) != -1 && stopFlag == false) {
						fos.write(buffer, 0, len);
						total += len;
						// With maxLength 2048, the first 1024-byte read gives percent 50 and the
						// second gives 100.
						percent = 100 * total / maxLength;// 已下载文件大小占总文件大小的百分比

						rate = (int) percent;
						Log.d(total + "", "total");
						Log.d(maxLength + "", "maxLength");
						Log.d(rate + "", "rate");
						publishProgress(rate);// 返回值给onProgressUpdate
					}
					fos.close();
					bis.close();
					is.close();
					mDialog.dismiss();
					// A cancelled or short download leaves rate below 100, so null is returned and
					// onPostExecute skips installing.
					if (rate != 100) {
						file = null;
					}
				} else {
					Toast.makeText(context, R.string.can_no_find_save_card,
							Toast.LENGTH_SHORT).show();
					file = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with each rate sent by publishProgress.
			progressBar.setProgress(values[0]);
			// textView显示下载百分比
			textRate.setText(values[0] + "%");
			super.onProgressUpdate(values);
		}

		// doInBackground执行结束后调用会方法
		@Override
		protected void onPostExecute(File result) {
			mDialog.dismiss();
			// A null result means no storage, a short download, or a cancel, so nothing is
			// installed.
			if (result != null) {
				installApk(result);
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press while canExit is true goes to super, which finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && canExit){
			return super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press only arms canExit and shows a toast; super is not called, so the
			// activity stays open.
			canExit = true;
			Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					canExit = false;
				}
			}, 1000);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * Armed by a first back press and cleared by the Handler callback 1000 ms later.
	 */
	private boolean canExit = false;
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
		}
	}
}
