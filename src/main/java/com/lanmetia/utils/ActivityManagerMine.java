package com.lanmetia.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's open activities so that leaving the main screen can finish them all.
 */
public class ActivityManagerMine {

	private static ActivityManagerMine instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Created lazily and not synchronized, so it is meant to be used from the main thread.
	 */
	public static ActivityManagerMine getInstance() {
		if (instance == null) {
			instance = new ActivityManagerMine();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every registered activity that is still open and forgets them.
	 */
	public void exitAll() {
		for (Activity activity : activityList) {
			// Activities that are already finishing are skipped, and all of them are kept in the
			// list until exitAll.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
