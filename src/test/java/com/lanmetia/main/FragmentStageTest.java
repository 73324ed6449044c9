/*
 * Drives the Stage tab of MainActivity: tapping tab_item_5 shows FragmentStage, whose lvStage list
 * is filled from TestServer for the current QhhApplication.EVENTID, and a row opens
 * ActivityStageDetail. List children and scroll positions exist only after measure and layout, so
 * tests lay out the window by hand with layout(). Year changes reach the tab through the Home
 * tab's year picker or a posted EventYearSelect. The @After resets EVENTID because tests change
 * that shared static.
 */
package com.lanmetia.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.stage.ActivityStageDetail;
import com.lanmetia.team.TeamPagesTest;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Stage tab (FragmentStage) in the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FragmentStageTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void backToTheCheckedYear() {
		// Tests here switch EVENTID through a year pick or a post; resetting it keeps the next
		// test on the default event.
		QhhApplication.EVENTID = "2";
	}

	/** Taps the Stage tab and waits for count stages. */
	private static ListView stages(MainActivity a, int count) {
		// The tab's list exists only once its fragment view is made, so the wait checks for null
		// before it counts rows.
		a.findViewById(R.id.tab_item_5).performClick();
		TestServer.await(() -> a.findViewById(R.id.lvStage) != null
				&& ((ListView) a.findViewById(R.id.lvStage)).getCount() == count);
		return (ListView) a.findViewById(R.id.lvStage);
	}

	private static void layout(MainActivity a, int height) {
		View d = a.getWindow().getDecorView();
		// Measures the window 480 px wide and exactly height tall, then lays it out: 800 fits
		// every row, 200 forces the list to scroll.
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, height);
	}

	@Test
	public void stageTabListsTheEventsStagesAndATapOpensThatStage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = stages(a, 3);
		layout(a, 800);
		// After the 800 px layout the list starts at row 0, so child 1 is the second stage.
		View second = lv.getChildAt(1);
		assertEquals("第2赛段", ((TextView) second.findViewById(R.id.tvStage)).getText().toString());
		assertEquals("山口 - 高原", ((TextView) second.findViewById(R.id.tvStageName)).getText().toString());
		// Position 1 is the stage whose course id is "202", which the Intent carries to the detail
		// screen.
		lv.performItemClick(second, 1, 0);
		Intent stage = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityStageDetail.class.getName(), stage.getComponent().getClassName());
		assertEquals("202", stage.getStringExtra("course_id"));
		// The same Intent builds the detail activity, which loads the stage and shows its distance
		// once the reply comes.
		ActivityStageDetail detail = Robolectric.buildActivity(ActivityStageDetail.class, stage).setup().get();
		TextView distance = (TextView) detail.findViewById(R.id.tvDistance);
		TestServer.await(() -> "153.2km".equals(distance.getText().toString()));
	}

	@Test
	public void reTappingTheTabScrollsToTheTopAndANewYearReloads() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView year = (TextView) a.findViewById(R.id.tvYear);
		// Waits for the year request to finish before the stages load.
		TestServer.await(() -> year.getText().length() > 0);
		ListView lv = stages(a, 3);
		// Selecting row 2 at 200 px high leaves the first visible row past 0; the second tap on
		// the tab must bring it back to 0.
		lv.setSelection(2);
		layout(a, 200);
		assertTrue(lv.getFirstVisiblePosition() > 0);
		a.findViewById(R.id.tab_item_5).performClick();
		layout(a, 200);
		assertEquals(0, lv.getFirstVisiblePosition());

		// 2015 picked in the Home tab's year list
		a.findViewById(R.id.tab_item_1).performClick();
		a.findViewById(R.id.llYear).performClick();
		ListView years = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvYear);
		// Finds "2015" by its value rather than its position, then picks it.
		for (int i = 0; i < years.getCount(); i++) {
			if ("2015".equals(years.getItemAtPosition(i))) {
				years.performItemClick(null, i, 0);
			}
		}
		// The 2015 event has 2 stages, so the count changing from 3 to 2 shows the tab reloaded.
		stages(a, 2);
	}

	@Test
	public void withNoNetworkTheErrorPanelShowsAndReloadFetchesTheStages() {
		ConnectivityManager cm = (ConnectivityManager) QhhApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is cut before setup, so the tab's very first request fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_item_5).performClick();
		// Runs the posted work so the tab can show its error panel.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.lvStage);
		// The error panel and its reload button sit beside the list under the same parent.
		View panels = (View) lv.getParent();
		assertEquals(View.VISIBLE, panels.findViewById(R.id.rlNetErrorContent).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		panels.findViewById(R.id.tvReloading).performClick();
		// Runs main-looper tasks due within 100 ms before waiting for the 3 stages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TestServer.await(() -> lv.getAdapter().getCount() == 3);
		assertEquals(View.GONE, panels.findViewById(R.id.rlNetErrorContent).getVisibility());
	}

	@Test
	public void aNewViewOfTheTabFollowsTheYearAndAYearThatFailedLeavesNoRows() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		stages(a, 3);
		FragmentManager fm = a.getSupportFragmentManager();
		// The list is copied because the detach and attach transactions change the manager's
		// fragments while the loop runs.
		for (Fragment f : new ArrayList<Fragment>(fm.getFragments())) {
			if (f instanceof FragmentStage) {
				fm.beginTransaction().detach(f).commit();
				fm.executePendingTransactions();
				fm.beginTransaction().attach(f).commit();
				fm.executePendingTransactions();
			}
		}
		// The view made again for the same fragment loads its 3 stages anew.
		ListView lv = stages(a, 3);
		layout(a, 200);
		lv.setSelection(2);
		layout(a, 200);
		ConnectivityManager cm = (ConnectivityManager) QhhApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The panel is checked right after the post, so the subscriber must react on the posting
		// thread.
		EventBus.getDefault().post(new EventYearSelect());
		assertEquals(View.VISIBLE, ((View) lv.getParent()).findViewById(R.id.rlNetErrorContent).getVisibility());
		TeamPagesTest.drag(lv);
		layout(a, 200);
		// After the drag and a fresh layout the list has no children, so the rows of the failed
		// year are gone.
		assertEquals(0, lv.getChildCount());
	}
}
