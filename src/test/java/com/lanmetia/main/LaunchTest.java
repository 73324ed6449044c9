/*
 * Covers the launch path from ActivitySplash to either ActivityGuider or MainActivity, chosen by
 * the "isFirstTime" flag in the splash's SharedPreferences, plus MainActivity's tab switching and
 * its double-back exit. The splash counts down on a Timer thread, so tests use run(), which sleeps
 * real time and idles the main looper in 20 ms steps, letting ticks posted from that thread run.
 * Started Intents are read in order from the application shadow.
 */
package com.lanmetia.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.image.ActivityVideoDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher to the main screen: the guide, the splash and the main frame. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static SharedPreferences prefs() {
		// The flag defaults to true when absent, so a run with no stored value is a first launch.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ActivitySplash", Context.MODE_PRIVATE);
	}

	/** Runs the main looper for ms of real time (the splash counts down on a Timer thread). */
	private static void run(int ms) throws InterruptedException {
		// Steps in 20 ms slices; run(2500) makes 125 of them, sleeping and idling alternately so
		// the timer thread and the looper advance together.
		for (int i = 0; i < ms; i += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void firstLaunchGoesThroughTheGuideToTheMainScreen() {
		// With no stored flag the splash opens the guide and at once stores "isFirstTime" as
		// false.
		Robolectric.buildActivity(ActivitySplash.class).setup();
		Intent guide = started();
		assertEquals(ActivityGuider.class.getName(), guide.getComponent().getClassName());
		assertFalse(prefs().getBoolean("isFirstTime", true));

		ActivityGuider guider = Robolectric.buildActivity(ActivityGuider.class, guide).setup().get();
		ViewPager pager = (ViewPager) guider.findViewById(R.id.MyViewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// Jumps to the last of the 5 pages without animation; idling lets its image be set before
		// the check.
		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.guider_bg))
				.getDrawable());
		assertNull(started());
		// Dragging 100 px left from the last page swipes past the end, which opens MainActivity
		// and finishes the guide.
		pager.beginFakeDrag();
		pager.fakeDragBy(-100);
		pager.endFakeDrag();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(guider.isFinishing());
	}

	@Test
	public void laterLaunchCountsDownToTheMainScreenAndTheAdPageHoldsTheCountdown() throws Exception {
		// commit() writes synchronously, so the splash built next reads false and counts down.
		prefs().edit().putBoolean("isFirstTime", false).commit();
		ActivitySplash first = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// 2500 ms outlasts the countdown, so MainActivity is started and the splash finishes.
		run(2500);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(first.isFinishing());

		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		View skip = splash.get().findViewById(R.id.tvJump);
		TestServer.await(() -> skip.getVisibility() == View.VISIBLE);
		// The logo opens the sponsor's ad page once the skip button shows.
		splash.get().findViewById(R.id.logo).performClick();
		Intent ad = started();
		assertEquals(ActivityVideoDetail.class.getName(), ad.getComponent().getClassName());
		assertEquals("赛事赞助商", ad.getStringExtra("title"));
		assertTrue(ad.getStringExtra("url").endsWith("page/ad.html"));

		// While paused, 3000 ms pass with nothing started; after resume, 2500 ms more finish the
		// countdown.
		splash.pause();
		run(3000);
		assertNull(started());
		splash.resume();
		run(2500);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void aGuideMadeAgainByTheSystemShowsItsPages() {
		ActivityController<ActivityGuider> guider = Robolectric.buildActivity(ActivityGuider.class).setup();
		((ViewPager) guider.get().findViewById(R.id.MyViewPager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate() restores the pager at page 2. ViewPager keeps one page on each side by
		// default, so pages 1 to 3 give 3 children, each with its image.
		guider.recreate();
		ViewPager pager = (ViewPager) guider.get().findViewById(R.id.MyViewPager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.guider_bg)).getDrawable());
		}
	}

	@Test
	public void backAsTheCountdownEndsLeavesWithoutOpeningTheMainScreen() throws Exception {
		prefs().edit().putBoolean("isFirstTime", false).commit();
		// Timed from before setup, so the sleep ends 1.7 s after the start whatever setup took: if
		// setup took 400 ms, it sleeps 1300.
		long start = System.nanoTime();
		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		// the countdown's three ticks (every 500 ms from its start) come before 1.7 s, the fourth after 2 s
		Thread.sleep(Math.max(0, 1700 - (System.nanoTime() - start) / 1_000_000));
		// Runs the three ticks queued so far; none of them starts MainActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started());
		// Destroyed before the fourth tick; 1500 ms more reach past 3 s and still nothing is
		// started.
		splash.pause().stop().destroy();
		run(1500);
		assertNull(started());
	}

	@Test
	public void skipOpensTheMainScreenAtOnce() {
		prefs().edit().putBoolean("isFirstTime", false).commit();
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		View skip = splash.findViewById(R.id.tvJump);
		TestServer.await(() -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenSwitchesAndColoursTabsAndLeavesOnSecondBackWithNothingLeftRunning() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		// The checked tab's text uses the maintopic colour and the others gray.
		int topic = a.getResources().getColor(R.color.maintopic);
		int gray = a.getResources().getColor(R.color.gray_999999);
		RadioButton home = (RadioButton) a.findViewById(R.id.tab_item_1);
		RadioButton score = (RadioButton) a.findViewById(R.id.tab_item_2);
		assertEquals(topic, home.getCurrentTextColor());
		assertEquals(gray, score.getCurrentTextColor());
		score.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(topic, score.getCurrentTextColor());
		assertEquals(gray, home.getCurrentTextColor());
		// Switching tabs hides the other fragment rather than removing it, so both stay in
		// fragments.
		assertTrue(a.fragments.get(1).isVisible());
		assertTrue(a.fragments.get(0).isHidden());
		home.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.fragments.get(0).isVisible());
		View ticker = a.findViewById(R.id.vfGuanggao);
		// Waiting for the ticker's children ensures its rotation is running before the activity is
		// torn down.
		TestServer.await(() -> ((android.view.ViewGroup) ticker).getChildCount() > 0);

		// The first back press only shows the toast; a second one finishes the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		// Records an exception thrown on any thread during teardown; the previous handler is
		// restored in finally so later tests keep it.
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			main.pause().stop().destroy();
			run(3200); // the shop ticker turned every 3 s
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// No exception from a timer after destroy, through more than one 3 s ticker turn.
		assertNull(crash[0]);
	}
}
