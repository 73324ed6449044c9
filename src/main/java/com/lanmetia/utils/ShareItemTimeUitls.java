/*
 * Turns a timestamp string in seconds into a relative-time label, choosing among just now,
 * minutes, hours, yesterday, or a month-day time.
 */
package com.lanmetia.utils;

import android.content.Context;

import com.lanmetia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareItemTimeUitls {
	
	public static String format(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// Appending "000" turns seconds into milliseconds, so "5" becomes 5000. Non-numeric input
		// throws NumberFormatException.
		long timePost = Long.parseLong(time + "000");
		long now = System.currentTimeMillis();
		// For example, 7200 elapsed seconds falls in the hour branch and gives 2.
		long numTime = (now - timePost)/1000;
		String timeText = "";
		if(numTime < 60) {
			timeText = "刚刚";
		} else if(numTime < 60*60) {
			timeText = (int)(numTime/60) + "分钟前";
			
		} else if(numTime < 60*60*24) {
			timeText = (int)(numTime/(60*60)) + "小时前";
		} else if(numTime < 60*60*24*2) {
			timeText = "昨天";
		} else {
			// Elapsed times of 48 hours or more show month, day and time in the default time zone.
			timeText = sdf.format(new Date(timePost));
		}
		
		return timeText;
	}
	
	/**
	 * Takes its labels from string resources. Exactly 60 seconds still counts as just now here,
	 * while the first overload switches to minutes at 60.
	 */
	public static String format(String time, Context context) {
		long timePost = Long.parseLong(time + "000");
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String display = " hh:mm";
		SimpleDateFormat sdf2 = new SimpleDateFormat(display);
		long now = System.currentTimeMillis();
		long numTime = (now - timePost)/1000;
		String timeText = "";
	 
		if(numTime < 60 || numTime == 60) {
			timeText = context.getResources().getString(R.string.time_just);
		} else if(numTime < 60*60) {
			timeText = (int)(numTime/60) + " "+context.getResources().getString(R.string.time_min_ago);
			
		} else if(numTime < 60*60*24) {
			timeText = (int)(numTime/(60*60)) + " "+context.getResources().getString(R.string.time_hour_ago);
		} else if(numTime < 60*60*24*2) {
			timeText = context.getResources().getString(R.string.time_yesterday);
		} else {
			timeText = sdf.format(new Date(timePost));
		}
		
		return timeText;
	}

}
