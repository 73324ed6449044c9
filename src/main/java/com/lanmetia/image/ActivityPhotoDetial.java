/*
 * Shows one photo page and shares its link through a bottom popup. onCreate copies the tag id,
 * title, content, image URL and share URL from the launching intent, then builds the title bar.
 * The share button fills the popup with a click handler; each target dismisses the popup and
 * passes the same fields to a ShowShare method. The copy target puts the trimmed share URL on the
 * clipboard. onDestroy empties MyScrollView's static image view list.
 */
package com.lanmetia.image;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanmetia.R;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.ShowShare;
import com.lanmetia.views.SelectPopWindows;

import java.util.ArrayList;

public class ActivityPhotoDetial extends ModelActivity {

	/**
	 * Static, so it keeps the tag id of the most recently created instance and can be read
	 * elsewhere.
	 */
	public static String image_tag_id;

	private Button btnShare;
	private String content;
	private Context context;
	private ArrayList<String> imageList;
	private String imgUrl;
	private SelectPopWindows mPopWindows;
	private String shareUrl;
	private ShowShare showShare;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image_tag_id = getIntent().getStringExtra("image_tag_id");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		imgUrl = getIntent().getStringExtra("imgUrl");
		shareUrl = getIntent().getStringExtra("shareUrl");
		setContentView(R.layout.layout_wall_photos);
		initView();
	}

	private void initView() {
		context = this;
		setCenterTitle(0, getString(R.string.map_storage));
		setFirstButtonWH(16, 16);
		btnShare = getFirstButton(R.drawable.selector_share_touch, "",
				0);
		mPopWindows = new SelectPopWindows();
		showShare = new ShowShare();
		// The popup is not focusable.
		mPopWindows.setFocusable(false);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建分享的弹出框
				mPopWindows.CreateSharePopupWindowTwo(
						ActivityPhotoDetial.this, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tvCancel:
									mPopWindows.dismiss();
									break;
								// 朋友
								case R.id.share_weixin_friend:
									mPopWindows.dismiss();
									showShare.showShareWeiXinFriend(
											ActivityPhotoDetial.this, false, title,
											content, shareUrl, imgUrl, false);
									break;
								// 朋友圈
								case R.id.share_weixin_around:
									mPopWindows.dismiss();
									showShare.showShareWeiXinFriendAround(
											ActivityPhotoDetial.this, false, title,
											content, shareUrl, imgUrl, false);
									break;
								case R.id.share_weibo:// 微博
									mPopWindows.dismiss();
									// Weibo takes a single text: the title followed directly by
									// the share URL, with no separator.
									String sinaShareContent = title + shareUrl;
									showShare.showShareXinlangWeibo(
											ActivityPhotoDetial.this, false,
											sinaShareContent, imgUrl, false);
									break;
								case R.id.share_qq:
									mPopWindows.dismiss();
									showShare.showShareQQ(ActivityPhotoDetial.this,
											false, title, content, shareUrl,
											imgUrl, false);
									break;
								case R.id.share_qq_space:
									mPopWindows.dismiss();
									showShare.showShareQQZone(
											ActivityPhotoDetial.this, false, title,
											content, shareUrl, imgUrl, false);
									break;
								case R.id.imgCopy:// 复制链接
									mPopWindows.dismiss();
									copy(shareUrl, ActivityPhotoDetial.this);
									break;
								}

							}

						});
				// 显示窗口
				mPopWindows.showAtLocation(
						(View) getWindow().findViewById(android.R.id.content),// 设置layout在PopupWindow中显示的位置
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
	}

	// 设置剪切板。复制链接
	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// content must not be null, because trim is called on it. This means the shareUrl extra is
		// required for copying.
		cmb.setText(content.trim());
		Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared only if it exists and holds entries.
		if (MyScrollView.imageViewList != null && MyScrollView.imageViewList
				.size() > 0) {
			MyScrollView.imageViewList.clear();
		}
	}

}
