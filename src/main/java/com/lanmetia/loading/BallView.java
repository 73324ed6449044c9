package com.lanmetia.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lanmetia.R;

/**
 * Loading animation: three balls in a row that swell and shrink in turn, redrawn on a timer
 * for as long as the view is shown.
 */
public class BallView extends View {
	/**
	 * CYCLE is one swell-and-shrink in ms; FRAME is the redraw interval in ms, about 25 frames a
	 * second.
	 */
	private static final long CYCLE = 900;
	private static final long FRAME = 40;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int[] colors;

	public BallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = new int[] { getResources().getColor(R.color.ball1),
				getResources().getColor(R.color.ball2),
				getResources().getColor(R.color.ball3) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres sit 3 radii apart, so the outer edges are 4 radii from the middle and the row
		// needs a width of 8 radii.
		float radius = Math.min(getWidth() / 8f, getHeight() / 2f);
		float phase = (SystemClock.uptimeMillis() % CYCLE) / (float) CYCLE;
		for (int i = 0; i < colors.length; i++) {
			// Each ball runs a third of a cycle behind the one before it; its scale moves between
			// 0.2 and 1.0.
			double angle = 2 * Math.PI * (phase - i / (float) colors.length);
			float scale = 0.6f + 0.4f * (float) Math.sin(angle);
			paint.setColor(colors[i]);
			canvas.drawCircle(getWidth() / 2f + (i - 1) * 3 * radius,
					getHeight() / 2f, radius * scale, paint);
		}
		// drawing stops by itself while the view is hidden or detached
		postInvalidateDelayed(FRAME);
	}
}
