package com.baidu.autoupdatesdk;

/**
 * Stand-in for the app-store update service's callback: told when a check is over.
 */
public interface UICheckUpdateCallback {

	void onCheckComplete();
}
