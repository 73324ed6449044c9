/*
 * Builds the shared screen frame that ActivityTeamDetail extends: a header with a back control, a
 * hidden first title, a center title, two optional right buttons, and a content container below
 * it. onCreate inflates layout_model, fills the header's right-hand stub with the given layout,
 * binds the header views, and registers the activity with ActivityManagerMine. The setContentView
 * overrides add a subclass's layout into that container, so a subclass must call them after
 * super.onCreate. Other helpers toggle the loading, net-error and nothing panels by id and adjust
 * header pieces. On destroy, backgrounds are detached and child views removed across the content
 * tree.
 */
package com.lanmetia.uimodle;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.utils.ActivityManagerMine;
import com.lanmetia.utils.MatrixPxDipUtil;

public class ModelActivity extends FragmentActivity {

	private Dialog mDialog;
	private RelativeLayout rlModel, layoutContent;
	private TextView tvBack, tvSecondTitle, tvFirstTitle;
	private LinearLayout llBack;
	SharedPreferences sps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses that need no custom header right side get layout_model_default in the stub.
		onCreate(savedInstanceState, R.layout.layout_model_default);
	}

	/**
	 * @param savedInstanceState
	 * @param titleLayout
	 *            layout inflated into the header's right-hand stub
	 */
	protected void onCreate(Bundle savedInstanceState, int titleLayout) {
		super.onCreate(savedInstanceState);
		// Theme and portrait orientation are set before any layout is inflated.
		this.setTheme(R.style.AppBaseThemeCustom);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Calls the framework's setContentView, because this class's own override adds to
		// layoutContent, which is still null here.
		super.setContentView(R.layout.layout_model);
		ViewStub view = (ViewStub) findViewById(R.id.layout_model_right);
		view.setLayoutResource(titleLayout);
		// Inflating replaces the stub with the titleLayout content, so it can only happen once per
		// activity.
		view.inflate();
		// Must run after the frame is inflated. It sets layoutContent, which the setContentView
		// overrides need.
		initView();
		ActivityManagerMine.getInstance().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Adds rather than replaces, so a second call stacks another full-size layout on top of
		// the first.
		layoutContent.addView(View.inflate(this, layoutResID, null), params);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// A null view is ignored, not added.
		if (view != null) {
			layoutContent.addView(view, params);
		}
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * These panel toggles use findViewById, so they act on whichever view with that id the window
	 * hierarchy yields, including ones from a subclass's content layout.
	 */
	public void setNothingContent(final int visiblity) {
		findViewById(R.id.rlNothingContent).setVisibility(visiblity);
	}

	public void setNetErrorContent(final int visiblity) {
		findViewById(R.id.rlNetErrorContent).setVisibility(visiblity);
	}

	/**
	 * Gives the error and nothing panels the same visibility value.
	 */
	public void setNetErrorNothingContent(final int visiblity) {
		findViewById(R.id.rlNetErrorContent).setVisibility(visiblity);
		findViewById(R.id.rlNothingContent).setVisibility(visiblity);
	}

	public void setLoadingContent(final int visiblity) {
		findViewById(R.id.rlLoading).setVisibility(visiblity);

	}

	private void initView() {

		layoutContent = (RelativeLayout) this
				.findViewById(R.id.layoutContent);
		rlModel = (RelativeLayout) findViewById(R.id.rlModelHeader);
		tvBack = (TextView) findViewById(R.id.tvModelBack);
		llBack = (LinearLayout) findViewById(R.id.llHeadBack);
		tvFirstTitle = (TextView) findViewById(R.id.tvFirstTitle);
		tvSecondTitle = (TextView) findViewById(R.id.txtCenterTitle);
		// The back text and its container share one click listener and one touch listener, so both
		// trigger the back action and the pressed colours.
		tvBack.setOnClickListener(clickListener);
		llBack.setOnClickListener(clickListener);
		tvBack.setOnTouchListener(touchListener);
		// 255 sets the back icon's background fully opaque.
		tvBack.getBackground().setAlpha(255);
		llBack.setOnTouchListener(touchListener);
		mDialog = new Dialog(this, R.style.loading_dialog);
		mDialog.setCancelable(false);

	}

	/**
	 * 设置左上方返回按钮的监听
	 * 
	 * @param listener
	 */
	public void setBackButtonListener(View.OnClickListener listener) {
		// Replaces the shared field but rebinds only tvBack; llBack keeps the listener it was
		// given in initView.
		this.clickListener = listener;
		tvBack.setOnClickListener(clickListener);
	}

	public void setModelAlpha(int ap) {
		try {
			// Any exception here is dropped, so a header without a background leaves the call as a
			// no-op.
			rlModel.getBackground().setAlpha(ap);
		} catch (Exception e) {
		}
	}

	public void setBackLinearLayoutListener(View.OnClickListener listener) {
		// Binds the new listener to both the container and the back text.
		this.clickListener = listener;
		llBack.setOnClickListener(clickListener);
		tvBack.setOnClickListener(clickListener);
	}

	/**
	 * 设置第一 个按钮的旁边的文字和监听数据
	 * 
	 * @param listener
	 * @param btn_style
	 * @param text
	 */
	public void setRightFristButtonListener(View.OnClickListener listener,
			int btn_style, String text) {

		Button btnInfoOne = (Button) findViewById(R.id.btnInfoOne);
		btnInfoOne.setText(text);
		btnInfoOne.setOnClickListener(listener);
		// A style of 0 keeps the button's existing background.
		if (btn_style != 0) {
			btnInfoOne.setBackgroundResource(btn_style);
		}
		btnInfoOne.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置第二个按钮
	 * 
	 * @param listener
	 * @param btn_style
	 * @param text
	 */
	public void setRightSecondButtonListener(View.OnClickListener listener,
			int btn_style, String text) {

		Button btnInfoTwo = (Button) findViewById(R.id.btnInfoTwo);
		btnInfoTwo.setText(text);
		btnInfoTwo.setOnClickListener(listener);
		if (btn_style != 0) {
			btnInfoTwo.setBackgroundResource(btn_style);
		}
		btnInfoTwo.setVisibility(View.VISIBLE);

	}

	/**
	 * 得到第一个按钮
	 * 
	 * @param btn_style
	 * @param text
	 * @param isVisiable
	 * @return
	 */
	public Button getFirstButton(int btn_style, String text, int isVisiable) {
		Button btnInfo = (Button) findViewById(R.id.btnInfoOne);
		btnInfo.setOnTouchListener(touchListener);
		// Only non-null, non-empty text replaces the label and switches the width to wrap content;
		// the background and visibility are applied in every case.
		if (text != null) {
			if (text.length() != 0) {
				btnInfo.setText(text);
				ViewGroup.LayoutParams layoutParams = btnInfo
						.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				btnInfo.setLayoutParams(layoutParams);
			}
		}
		btnInfo.setBackgroundResource(btn_style);
		btnInfo.setVisibility(isVisiable);
		btnInfo.setGravity(Gravity.CENTER);
		return btnInfo;
	}

	public void setFirstButtonWH(int w, int h) {
		Button btnInfo = (Button) findViewById(R.id.btnInfoOne);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) btnInfo
				.getLayoutParams();
		// Arguments are in dp and converted to pixels; the cast requires the button's parent to
		// hand it LinearLayout parameters.
		linearParams.height = MatrixPxDipUtil.dip2px(getApplicationContext(), h);
		linearParams.width = MatrixPxDipUtil.dip2px(getApplicationContext(), w);
		btnInfo.setLayoutParams(linearParams);
	}

	public void setSecondButtonWH(int w, int h) {
		Button btnInfo = (Button) findViewById(R.id.btnInfoTwo);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) btnInfo
				.getLayoutParams();
		linearParams.height = MatrixPxDipUtil.dip2px(getApplicationContext(), h);
		linearParams.width = MatrixPxDipUtil.dip2px(getApplicationContext(), w);
		btnInfo.setLayoutParams(linearParams);
	}

	public void setBackIsVisiable(int isVisiable) {
		tvBack.setVisibility(isVisiable);
	}

	public LinearLayout getLeftBackContainer() {
		return llBack;
	}

	public Button getSecondButton(int btn_style, String text, int isVisiable) {
		Button btnInfo = (Button) findViewById(R.id.btnInfoTwo);
		btnInfo.setOnTouchListener(touchListener);
		btnInfo.setText(text);
		btnInfo.setBackgroundResource(btn_style);
		btnInfo.setVisibility(isVisiable);
		btnInfo.setGravity(Gravity.CENTER);
		return btnInfo;
	}

	/**
	 * 获取左上方的返回按钮
	 * 
	 * @return
	 */
	public TextView getBackButton(int ishide) {

		TextView btnInfo = (TextView) findViewById(R.id.tvModelBack);
		// The back container and the back text get the same visibility.
		llBack.setVisibility(ishide);
		btnInfo.setVisibility(ishide);
		return btnInfo;

	}

	/**
	 * 首页首标题栏text,标题栏的第一
	 * 
	 * @param ishide
	 * @param title
	 */
	public void setFirstTitle(int ishide, String title) {

		((TextView) findViewById(R.id.tvFirstTitle)).setText(title);
		((TextView) findViewById(R.id.tvFirstTitle))
				.setVisibility(View.GONE);

	}

	/**
	 * Writes the title into the back text view, not tvFirstTitle, and ignores ishide.
	 */
	public void setFirstTitleText(int ishide, String title) {
		((TextView) findViewById(R.id.tvModelBack)).setText(title);
	}

	/**
	 * The text is set, but the view is set to GONE whatever ishide holds.
	 */
	public void setFirstTitle(int ishide, int stringId) {
		((TextView) findViewById(R.id.tvFirstTitle)).setText(stringId);
		((TextView) findViewById(R.id.tvFirstTitle))
				.setVisibility(View.GONE);
	}

	/**
	 * 首页中标题栏标题,标题栏的第一行
	 * 
	 * @param ishide
	 * @param title
	 */
	public void setCenterTitle(int ishide, String title) {
		((TextView) findViewById(R.id.txtCenterTitle)).setText(title);
		((TextView) findViewById(R.id.txtCenterTitle))
				.setVisibility(ishide);

	}

	/**
	 * TextView.setTextSize(float) reads the value as sp.
	 */
	public void setCenterTitleSp(int sp) {
		((TextView) findViewById(R.id.txtCenterTitle)).setTextSize(sp);
	}

	public void setCenterTitle(int ishide, int stringId) {
		((TextView) findViewById(R.id.txtCenterTitle))
				.setText(stringId);
		((TextView) findViewById(R.id.txtCenterTitle))
				.setVisibility(ishide);
	}

	/**
	 * 设置首标题文字及返回按钮的监听
	 * 
	 * @param ishide
	 * @param title
	 * @param onClickListener
	 */
	public void setFirstTitle(int ishide, String title,
			View.OnClickListener onClickListener) {
		// The listener goes through setBackButtonListener, so only tvBack gets it. The title view
		// is set to GONE as in the other overloads.
		this.setBackButtonListener(onClickListener);
		((TextView) findViewById(R.id.tvFirstTitle)).setText(title);
		((TextView) findViewById(R.id.tvFirstTitle))
				.setVisibility(View.GONE);
	}

	/**
	 * 隐藏头部
	 * 
	 */
	public void hideHead() {
		RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.includeHead);
		// Only a visible header is hidden; an INVISIBLE one is left as it is.
		if (rlHead.getVisibility() == View.VISIBLE) {
			rlHead.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示头部
	 */
	public void showHead() {
		RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.includeHead);
		// Only a GONE header is shown, so an INVISIBLE header stays invisible.
		if (rlHead.getVisibility() == View.GONE) {
			rlHead.setVisibility(View.VISIBLE);
		}
	}

	public void setNoContent(int drawable) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(drawable);
		imageView.setLayoutParams(params);
		// Added on top of whatever content is already in the container, filling it.
		layoutContent.addView(imageView);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs over the content container only, not the header.
		unbindDrawables(layoutContent);
	}

	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			// Clearing the callback stops the drawable from holding a reference back to the view
			// before the background is removed.
			view.getBackground().setCallback(null);
			view.setBackgroundResource(0);
		}
		// AdapterView subclasses do not support removeAllViews, so lists are not recursed into or
		// emptied. Other groups have their children cleared first, then removed.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/*
	 * 返回按钮及右侧第一个、第二个按钮触摸时切换颜色
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing the back control greys the first-title text and swaps in the pressed return
			// icon. Releasing it restores white text and the normal icon. The right buttons turn
			// grey while pressed and black when released.
			switch (v.getId()) {
			case R.id.llHeadBack:
			case R.id.tvModelBack:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvFirstTitle
							.setTextColor(getResources().getColor(R.color.gray));
					tvBack.setBackgroundResource(R.drawable.icon_return_p);
					break;
				case MotionEvent.ACTION_UP:
					tvFirstTitle.setTextColor(getResources().getColor(
							R.color.white));
					tvBack.setBackgroundResource(R.drawable.icon_return_n);
					break;
				}
				break;
			case R.id.btnInfoOne:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((Button) findViewById(R.id.btnInfoOne)).setTextColor(
							getResources().getColor(R.color.gray));
					break;
				case MotionEvent.ACTION_UP:
					((Button) findViewById(R.id.btnInfoOne)).setTextColor(
							getResources().getColor(R.color.black));
					break;
				}
				break;
			case R.id.btnInfoTwo:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((Button) findViewById(R.id.btnInfoTwo)).setTextColor(
							getResources().getColor(R.color.gray));
					break;
				case MotionEvent.ACTION_UP:
					((Button) findViewById(R.id.btnInfoTwo)).setTextColor(
							getResources().getColor(R.color.black));
					break;
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires after the colour change.
			return false;
		}
	};
	/**
	 * The default action reacts only to the back ids and calls onBackPressed. The setters above
	 * replace this field.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llHeadBack:
			case R.id.tvModelBack:
				ModelActivity.this.onBackPressed();
				break;
			default:
				break;
			}

		}
	};

	public void setBackVisibility(int state) {
		// Only GONE has an effect, so this method cannot show the back container again.
		if (state == View.GONE) {
			llBack.setVisibility(View.GONE);
		}
	}

}
