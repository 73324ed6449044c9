package com.lanmetia.utils;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**键盘操作类
 * 
 * Activity中的使用：
 * KeyBoardOperator operator = new KeyBoardOperator(myEditText, imm);
 * operator.showKeyBoard();
 *
 */
public class KeyBoardOperator {
	/**
	 * Static, so the last constructed instance replaces the manager for all instances.
	 */
	public static InputMethodManager imm;  //键盘管理器
	public EditText etText;   //键盘对应的编辑文本
	
	public KeyBoardOperator(EditText etTxt, InputMethodManager imms) {  //构造函数
		this.etText = etTxt;
		imm = imms;
	}
	
	/**是否打开键盘*/
	public boolean isOpenKeyBoard() {
		return imm.isActive();         //判断键盘是否处于激活状态
	}
	
	/**显示键盘*/
	public void showKeyBoard() {
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imm.showSoftInput(etText, InputMethodManager.SHOW_FORCED);
	}
	
	/**隐藏键盘*/
	public void hideKeyBoard() {
		// No flags, so a keyboard opened by showKeyBoard's SHOW_FORCED is hidden too.
		imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
	}
	
	/**切换键盘*/
	public void toggleKeyBoard() {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
