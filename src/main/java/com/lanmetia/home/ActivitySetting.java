/*
 * Builds the settings screen: rows for feedback, cache clearing, version check, support info and
 * sharing, all routed through the single onClick. On creation it walks two cache directory trees,
 * collecting every file into mArrayListImgPaths and summing their sizes into imageCacheSize for
 * the cache label; clearing later deletes exactly those collected files. It also fetches share
 * texts from the server, replacing the built-in defaults used by the share buttons. Checking the
 * version compares the server's version string with the installed versionName and, when the
 * server's is higher, reuses mDialog to offer a download through UpdateService.
 */
package com.lanmetia.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;
import com.lanmetia.entity.VersionMsg;
import com.lanmetia.main.UpdateService;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.DefaultFileDao;
import com.lanmetia.utils.ImageFilterUtil;
import com.lanmetia.utils.ShowShare;
import com.lanmetia.views.SelectPopWindows;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：设置
 * 
 */
public class ActivitySetting extends ModelActivity implements
		android.view.View.OnClickListener {
	/**
	 * Shared dialog, created once in initView and given the update prompt as its content view only
	 * when a newer version is found.
	 */
	private Dialog mDialog;
	private AlertDialog dialog;
	private Context context;
	private ShowShare showShare;
	private RelativeLayout rlFeedBack, rlApprate, rlClearCache, rlCurrentVersion, rlAboutYeTu, rlShare;
	private TextView tvCacheNum, tvVersionNum;
	/**
	 * Running byte total added to by both directory walks; it is not reset, so a second walk would
	 * add to it.
	 */
	private long imageCacheSize;
	/**
	 * Files collected by the walks at creation time; the clear-cache action deletes these entries.
	 */
	private ArrayList<File> mArrayListImgPaths;
	private SelectPopWindows menuWindow;
	/**
	 * Defaults for the share texts, overwritten by getSettingsListen once the server replies.
	 */
	private String shareUrl = "http://dwz.cn/3J8hKo", title = "强力推荐，环湖赛APP", content = "2016第十五届“青海农信杯”环青海湖国际公路自行车赛官方APP", weiboContent = "强力推荐，环湖赛APP~@环湖赛，2016第十五届“青海农信杯”环青海湖国际公路自行车赛官方APP，http://t.cn/2iasf133";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		getSettings();
	}

	private void initView() {
		context = this;
		// The share SDK is initialised here, before any share button can call ShowShare.
		ShareSDK.initSDK(context);
		setCenterTitle(0, getString(R.string.str_setting));
		showShare = new ShowShare();
		rlFeedBack = (RelativeLayout) findViewById(R.id.rlFeedback);
		rlApprate = (RelativeLayout) findViewById(R.id.rlAppRate);
		rlClearCache = (RelativeLayout) findViewById(R.id.rlClearCache);
		rlCurrentVersion = (RelativeLayout) findViewById(R.id.rlCurrentVersion);
		rlAboutYeTu = (RelativeLayout) findViewById(R.id.rlAboutYeTu);
		rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		rlAboutYeTu.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		tvCacheNum = (TextView) findViewById(R.id.tvCacheNum);
		tvVersionNum = (TextView) findViewById(R.id.tvVersionNum);
		mArrayListImgPaths = new ArrayList<File>();
		getAllPicFilePath(QhhApplication.imageLocalFile.getAbsolutePath());
		getAllFilePath(new DefaultFileDao(this.getApplicationContext())
				.getRootPath() + "/qhh/res/ImageLoader");
		DecimalFormat df = new DecimalFormat("#.#");
		// Integer division to KB first, then floating division to MB: 3670016 bytes gives 3584 KB,
		// then 3.5, shown as "3.5M"; an empty cache shows "0M".
		tvCacheNum.setText(df.format(imageCacheSize / 1024L / 1024.0)
				+ "M");
		tvVersionNum.setText("v"+QhhApplication.VERSION);
		rlFeedBack.setOnClickListener(this);
		rlApprate.setOnClickListener(this);
		rlClearCache.setOnClickListener(this);
		rlCurrentVersion.setOnClickListener(this);
		mDialog = new Dialog(this, R.style.loading_dialog);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	// 从服务器端获取分享品牌信息
	private void getSettings() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		new QhhClient().getSettingShare(getSettingsListen, map);
	}

	/**
	 * Fields are assigned in order, so if a later key is missing the JSONException stops there and
	 * the earlier fields keep their new values.
	 */
	BasicHttpListener getSettingsListen = new BasicHttpListener() {

		@Override
		public void onFailure(int errCode, String errMsg) {
		}

		@Override
		public void onSuccess(JSONObject result) {
			JSONObject data;
			try {
				data = result.getJSONObject("data");
				shareUrl = data.getString("shareUrl");
				title = data.getString("title");
				content = data.getString("content");
				weiboContent = data.getString("weiboContent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * 遍历个文件夹，得到所有的文件路径，添加到一个集合中
	 */
	public void getAllPicFilePath(String path) {
		File file = new File(path);
		// listFiles returns null when the path is not a readable directory, which ends this branch
		// of the walk early.
		File[] fileLists = file.listFiles(new ImageFilterUtil());
		if (fileLists == null || file == null) {
			return;
		}
		for (int i = 0; i < fileLists.length; i++) {
			if (fileLists[i].isDirectory()) {
				// Recurses into subfolders, so nested files are counted too.
				getAllPicFilePath(fileLists[i].getPath());
			} else {
				mArrayListImgPaths.add(fileLists[i]);
				imageCacheSize += fileLists[i].length();
				System.out.println(fileLists[i].getPath());
			}
		}
	}

	/**
	 * 遍历个文件夹，得到所有的文件路径，添加到一个集合中
	 */
	public void getAllFilePath(String path) {
		File file = new File(path);
		// Unlike getAllPicFilePath, no filter is applied, so every file under the tree is
		// collected and counted.
		File[] fileLists = file.listFiles();
		if (fileLists == null || file == null) {
			return;
		}
		for (int i = 0; i < fileLists.length; i++) {
			if (fileLists[i].isDirectory()) {
				getAllFilePath(fileLists[i].getPath());
			} else {
				mArrayListImgPaths.add(fileLists[i]);
				imageCacheSize += fileLists[i].length();
				System.out.println(fileLists[i].getPath());
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Ids not bound in initView, such as the share buttons, reach this method only if another
		// view uses this activity as its click listener, like the popup created for rlShare.
		switch (v.getId()) {
		case R.id.tvCancel:
			cancelshareDialog();
			break;
		case R.id.rlFeedback:// 反馈
			MobclickAgent.onEvent(context, "setting_feedback");
			Intent intentToFeedback = new Intent(context,
					ActivityFeedback.class);
			startActivity(intentToFeedback);
			break;
		case R.id.rlClearCache: // 清理缓存
			MobclickAgent.onEvent(context, "setting_clearCache");
			dialog = new AlertDialog.Builder(this)
					.setTitle("系统提示").setMessage("正在清理").show();
			// Deletion runs synchronously in the click handler, so the progress dialog is
			// dismissed before the handler returns.
			for (int i = 0; i < mArrayListImgPaths.size(); i++) {
				mArrayListImgPaths.get(i).delete();
			}
			// Also clears ImageLoader's own disk cache, which may cover files outside the
			// collected list.
			ImageLoader.getInstance().clearDiscCache();
			tvCacheNum.setText("0M");
			dialog.dismiss();
			Toast.makeText(context, "清理完成", Toast.LENGTH_LONG).show();
			break;
		case R.id.rlCurrentVersion: // 版本信息
			MobclickAgent.onEvent(context, "setting_checkUpdate");
			checkVersion();
			break;
		case R.id.rlAboutYeTu: // 技术支持
			MobclickAgent.onEvent(context, "setting_techSupport");
			Intent tcIntent = new Intent(this, ActivityAboutYetu.class);
			startActivity(tcIntent);
			break;
		case R.id.rlShare:	//分享
			MobclickAgent.onEvent(context, "setting_recommand");
			menuWindow = new SelectPopWindows();
			// Passes this activity to the popup so its buttons can land in the cases below.
			menuWindow.CreateSharePopupWindowTwo(this, this);
			menuWindow.showAtLocation((View) this.getWindow().findViewById(
					android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break; 
		case R.id.share_weixin_friend:
			cancelshareDialog();
			showShare.showShareWeiXinFriend(context, false, title, content,
					shareUrl, "", false);
			break;
		case R.id.share_weixin_around:
			cancelshareDialog();
			showShare.showShareWeiXinFriendAround(context, false, title,
					content, shareUrl, "", false);
			break;
		case R.id.share_weibo:
			cancelshareDialog();
			showShare.showShareXinlangWeibo(this, false, weiboContent, "",
					 false);
			break;
		case R.id.share_qq:
			cancelshareDialog();
			String qqContent = content;
			// Caps the text at 50 characters: a 60-character content keeps its first 50, while a
			// 50-character one is unchanged by substring.
			if(qqContent.length() >= 50){
				qqContent = qqContent.substring(0, 50);
			}
			showShare.showShareQQ(context, true, qqContent, title, shareUrl, "",
					 false);
			break;
		case R.id.share_qq_space:
			cancelshareDialog();
			String qzoneContent = content;
			if(qzoneContent.length() >= 50){
				qzoneContent = qzoneContent.substring(0, 50);
			}
			showShare.showShareQQZone(context, false, qzoneContent, title, shareUrl, "",
					 false);
			break;
		case R.id.imgCopy:
			 copy(shareUrl, context);
			 cancelshareDialog();
			break;
		}
	}
	/**
	 * 取消分享类型窗口
	 */
	private void cancelshareDialog() {
		// The null check covers the cancel and share buttons being handled before rlShare has ever
		// built the popup.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
	}
	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the trimmed text, so leading or trailing whitespace from the server value is
		// dropped.
		cmb.setText(content.trim());
		Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 版本跟新的初始化
	 */
	private void checkVersion() {
		getServerVersion();
	}
	
	/***
	 * 从服务端请求版本更新信息
	 */
	void getServerVersion() {
		new QhhClient().getUpdate(versionListen, null);
	}
	
	BasicHttpListener versionListen = new BasicHttpListener() {
		// Both fields belong to the listener, so the confirm button reads the data from the most
		// recent response.
		private VersionMsg serVersionMsg;
		private JSONObject data;

		@Override
		public void onHttpSuccess(String jsonString) {

		}

		@Override
		public void onSuccess(JSONObject result) {
			try {
				data = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			serVersionMsg = gson.fromJson(data.toString(), VersionMsg.class);
			// Both versions are turned into integers by getVersionIntName; the prompt appears only
			// when the server value is strictly higher, so an equal version does nothing.
			if (getVersionIntName(serVersionMsg.version) > getVersionIntName(getVersionName())) {// 服务器版本较新时提示更新
				 View view = getLayoutInflater().inflate(R.layout.dialog_of_version_update, null);
				 TextView confirmTxt =  (TextView) view.findViewById(R.id.confirmTxt);
				 TextView confirmOk = (TextView) view.findViewById(R.id.confirmOk);
				 TextView confirmCancle = (TextView) view.findViewById(R.id.confirmCancle);
				 // The inflated layout replaces mDialog's content on each newer-version response.
				 mDialog.setContentView(view);
				 StringBuilder sb = new StringBuilder();
				 sb.append(getString(R.string.has_new_version01)).append("：v").append(serVersionMsg.version)
				 .append(getString(R.string.has_new_version02)).append("\n").append(getString(R.string.has_new_version03))
				 .append("\n").append(serVersionMsg.log);
				 confirmTxt.setText(sb.toString());
				 confirmOk.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						Intent intent = new Intent(ActivitySetting.this,
								UpdateService.class);
						// Parses data again to read the download path passed to UpdateService as
						// the "url" extra.
						serVersionMsg = new Gson().fromJson(data.toString(), VersionMsg.class);
						intent.putExtra("url", serVersionMsg.path); 
						startService(intent);
					}
				});
				 confirmCancle.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// cancel rather than dismiss, which triggers the empty cancel listener set
						// in initView.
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
	
	
	/**
	 * 将string类型的版本号转化为int
	 * 
	 * @param version
	 * @return
	 */
	private int getVersionIntName(String version) {
		// Reads fixed positions: the digit at index 0 as hundreds, the digit at index 2 as tens,
		// and everything from index 4 as units. For example, "1.2.3" gives 100 + 20 + 3 = 123, and
		// "1.2.10" gives 100 + 20 + 10 = 130. The format needs one-digit major and minor parts.
		return Integer.valueOf(version.substring(0, 1)) * 100
				+ Integer.valueOf(version.substring(2, 3)) * 10
				+ Integer.valueOf(version.substring(4));
	}

	/**
	 * 获取版本号名称
	 * 
	 * @return
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = new PackageInfo();
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This is the name from the package's manifest, the string that getVersionIntName expects.
		return packInfo.versionName;
	}

}
