package com.lanmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (host glue, not part of the app): starts the server replacement, then starts the
 * app from its manifest's launcher entry as a phone's launcher does, follows every activity the app
 * starts, and prints and draws (target/screens/*.png) each screen it reaches. A first launch goes
 * through the guide, a later one through the splash. Run: see README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

	private int shots;

	@Test
	public void start() throws Exception {
		TestServer.start();
		System.out.println("# First launch");
		ActivityController<?> main = launch();
		System.out.println("# Back twice leaves the app");
		for (int i = 0; i < 2; i++) {
			main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			System.out.println("back: toast \"" + ShadowToast.getTextOfLatestToast() + "\", finishing "
					+ main.get().isFinishing());
		}
		main.pause().stop().destroy();
		System.out.println("# Later launch");
		launch();
	}

	/** Starts the launcher activity and follows the app until it rests; returns the last screen. */
	private ActivityController<?> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<?> current = null;
		while (intent != null) {
			ActivityController<?> next = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			if (current != null) {
				current.pause().stop();
				if (current.get().isFinishing()) {
					current.destroy();
				}
			}
			current = next.setup();
			intent = follow(current.get());
		}
		return current;
	}

	/** Runs the main looper while the screen works; shows it; returns the Intent it started, if any. */
	private Intent follow(Activity activity) throws Exception {
		boolean shown = false;
		for (int ms = 0; ms < 4000; ms += 20) {
			step();
			ViewPager guide = activity.findViewById(com.lanmetia.R.id.MyViewPager);
			if (!shown && ms >= 1000 && guide == null) {
				shown = show(activity);
			}
			if (guide != null && ms % 500 == 0 && ms > 0) {
				// the user looks at each page of the guide, swipes on, and drags on past the last
				shown = show(activity);
				if (guide.getCurrentItem() < guide.getAdapter().getCount() - 1) {
					guide.setCurrentItem(guide.getCurrentItem() + 1, false);
				} else {
					guide.beginFakeDrag();
					guide.fakeDragBy(-100);
					guide.endFakeDrag();
				}
			}
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				if (!shown) {
					show(activity);
				}
				System.out.println("-> starts " + started.getComponent().getShortClassName());
				return started;
			}
		}
		if (!shown) {
			show(activity);
		}
		return null;
	}

	private static void step() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Prints the screen's activity and the texts it shows, and writes a PNG of it. */
	private boolean show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", String.format("%02d-%s.png", ++shots,
				activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		texts(decor, texts);
		System.out.println("Screen " + activity.getClass().getName() + " (" + file + ")"
				+ (activity.isFinishing() ? ", finishing" : ""));
		System.out.println("  texts: " + texts);
		return true;
	}

	private static void texts(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
