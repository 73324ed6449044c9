package com.lanmetia.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanmetia.applications.PhoneInfo;

import java.math.BigDecimal;

public class PercentageUtils {

	/**
	 * Sets imgProgress width to its share of screenWidth / divisor. Example: width 1080, divisor 2.0 gives 540
	 * px; 3 of 10 gives 30.0%, so 162 px. divisor must be non-zero and the view's parent a
	 * RelativeLayout.
	 */
	public static void setPercent(Context context,View imgProgress, int count,
			int currentCount, Double divisor) {
		// 下载页面显示进度条，设置最大进度
		int width = PhoneInfo.getScreenWidth();

		Double percent = 0.0;

		if(count != 0){
			Double p = (double) currentCount / count
					* 100;

			percent = percent + p;

			BigDecimal bd = new BigDecimal(percent);
			// Rounds to one decimal place so the width changes in 0.1% steps.
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			percent = Double.valueOf(bd.toString());
	
		}

		int tote = (int) (width / divisor);
	
		int currentProgress = (int) (tote * percent / 100);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgProgress.getLayoutParams(); //取控件当前的布局参数 

		if(currentProgress > 0){
			params.width = currentProgress;// 控件的宽设为当前进度 
			
		}else if (currentProgress <= 0){
			
			// Width is kept at least 1 px; 0 would be read as MATCH_PARENT.
			params.width = 1;
		}
		
		imgProgress.setLayoutParams(params);
		
	
	}
}
