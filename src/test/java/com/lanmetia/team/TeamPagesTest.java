/*
 * Robolectric tests for the Team tab of MainActivity, the team page and the rider page. teamTab()
 * keeps the MainActivity controller in main so tearDown can end it; tearDown also resets the
 * static QhhApplication.EVENTID, which some tests change. Rows are built by calling the adapter's
 * getView directly or by laying out the window at 480 x 300. Failures come from setting the active
 * NetworkInfo to null; a year reload comes from posting EventYearSelect on the default EventBus.
 */
package com.lanmetia.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.main.MainActivity;
import com.lanmetia.score.ActivityScoreDetail;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Team tab, the team page and the rider page against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TeamPagesTest {

	/**
	 * Set only by teamTab(); tests that open pages through start() leave it null, so tearDown
	 * skips it.
	 */
	private ActivityController<MainActivity> main;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
		// EVENTID is static and outlives each test; tests set it to "1" through the year picker or
		// to "99" directly, so it goes back to "2" here.
		QhhApplication.EVENTID = "2";
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The main screen, once its year has come, with the Team tab chosen and filled. */
	private ListView teamTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final Activity a = main.get();
		// The year text must be filled before the Team tab is chosen, since the team list is
		// fetched for that year.
		TestServer.await(() -> text(a.getWindow().getDecorView(), R.id.tvYear).length() > 0);
		a.findViewById(R.id.tab_item_4).performClick();
		// Commits the fragment switch at once so lvTeam exists for findViewById.
		main.get().getSupportFragmentManager().executePendingTransactions();
		final ListView lv = (ListView) a.findViewById(R.id.lvTeam);
		TestServer.await(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a new row, so any position can be read
		// without layout or scrolling.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void teamTabListsTheYearsTeamsUnderLettersAndOpensATeam() {
		ListView lv = teamTab();
		// Seven rows. A row shows its letter bar (rlLetter) only when it starts a new letter: rows
		// 0 and 2 show A and B, row 1 does not.
		assertEquals(7, lv.getCount());
		assertEquals("A", text(row(lv, 0), R.id.tvLetter));
		assertTrue(shown(row(lv, 0), R.id.rlLetter));
		assertEquals("Azure Riders", text(row(lv, 1), R.id.tvTeamName));
		assertFalse(shown(row(lv, 1), R.id.rlLetter));
		assertEquals("B", text(row(lv, 2), R.id.tvLetter));
		assertTrue(shown(row(lv, 2), R.id.rlLetter));
		// tvLevel sits beside the list and shows the letter of the group now at the top.
		assertEquals("A", text((View) lv.getParent(), R.id.tvLevel));

		// Position 3 is team CST; its id is passed to the team page as "teamId".
		lv.performItemClick(null, 3, 0);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityTeamDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("CST", next.getStringExtra("teamId"));

		// another year, picked on the Home tab
		main.get().findViewById(R.id.tab_item_1).performClick();
		main.get().findViewById(R.id.llYear).performClick();
		ListView years = (ListView) shadowOf(main.get().getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvYear);
		// Position 0 of the year popup is event 1, which has six teams, headed by Alpine Cycling.
		years.performItemClick(null, 0, 0);
		assertEquals("1", QhhApplication.EVENTID);
		main.get().findViewById(R.id.tab_item_4).performClick();
		TestServer.await(() -> lv.getAdapter().getCount() == 6);
		assertEquals("Alpine Cycling", text(row(lv, 0), R.id.tvTeamName));
	}

	@Test
	public void sortSwitchesToGradesAndBackFetchingEachOrderOnce() {
		ListView lv = teamTab();
		View root = (View) lv.getParent().getParent();
		// The first tap switches to grade order, which is not loaded yet, so the loading view
		// shows while it is fetched.
		root.findViewById(R.id.ivSort).performClick();
		assertTrue(shown(root, R.id.rlLoading));
		TestServer.await(() -> lv.getAdapter().getCount() > 0);
		assertEquals(7, lv.getAdapter().getCount());
		// In grade order the bars carry grade names; row 3 starts the second grade and row 5 the
		// third.
		assertEquals("世界职业队", text(row(lv, 0), R.id.tvLetter));
		assertEquals("CST", text(row(lv, 1), R.id.tvAbbreviate));
		assertFalse(shown(row(lv, 2), R.id.rlLetter));
		assertEquals("职业洲际队", text(row(lv, 3), R.id.tvLetter));
		assertTrue(shown(row(lv, 3), R.id.rlLetter));
		assertEquals("洲际队", text(row(lv, 5), R.id.tvLetter));

		// back and forth again: both orders are kept, nothing is fetched
		root.findViewById(R.id.ivSort).performClick();
		// No loading view on either switch back: each order's rows were kept from their first
		// fetch.
		assertFalse(shown(root, R.id.rlLoading));
		assertEquals("Azure Riders", text(row(lv, 1), R.id.tvTeamName));
		root.findViewById(R.id.ivSort).performClick();
		assertFalse(shown(root, R.id.rlLoading));
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("Coastline Pro", text(row(lv, 1), R.id.tvTeamName));
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) QhhApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void aFailedGradeFetchShowsTheErrorPanelWhoseReloadFillsTheGradeList() {
		ListView lv = teamTab();
		View root = (View) lv.getParent().getParent();
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		// With no network the grade fetch fails and the error panel shows over the list.
		root.findViewById(R.id.ivSort).performClick();
		assertTrue(shown(root, R.id.rlNetErrorContent));

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		root.findViewById(R.id.tvReloading).performClick();
		// Lets work posted by the reload run before waiting; the list then holds the grade order,
		// not letters.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TestServer.await(() -> lv.getAdapter().getCount() > 0);
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("世界职业队", text(row(lv, 0), R.id.tvLetter));
		assertFalse(shown(root, R.id.rlNetErrorContent));
	}

	@Test
	public void aYearThatLoadsAfterAFailureHidesThePanelAndAReloadAddsNoRowTwice() {
		ListView lv = teamTab();
		View root = (View) lv.getParent().getParent();
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		// A year event while offline shows the error panel. The second, sent online, reloads the
		// letters, which must come back as 7 rows, not 14.
		EventBus.getDefault().post(new EventYearSelect());
		assertTrue(shown(root, R.id.rlNetErrorContent));
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		EventBus.getDefault().post(new EventYearSelect());
		TestServer.await(() -> !shown(root, R.id.rlLoading));
		assertEquals(7, lv.getAdapter().getCount());
		assertFalse(shown(root, R.id.rlNetErrorContent));

		// the grade order fails; the letters, shown again under the panel, are reloaded once
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		root.findViewById(R.id.ivSort).performClick();
		// The second tap returns to letter order while the grade fetch has failed, leaving the
		// panel up over the letters.
		root.findViewById(R.id.ivSort).performClick();
		assertTrue(shown(root, R.id.rlNetErrorContent));
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		root.findViewById(R.id.tvReloading).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TestServer.await(() -> !shown(root, R.id.rlLoading));
		// After the reload the letter list still has 7 rows, so the failed round added none twice.
		assertEquals(7, lv.getAdapter().getCount());
	}

	@Test
	public void aSortTappedBackBeforeTheGradesComeKeepsTheLettersAndFilesTheGrades() {
		ListView lv = teamTab();
		View root = (View) lv.getParent().getParent();
		// Two quick taps: grades are asked for, then letters are chosen back before the reply.
		root.findViewById(R.id.ivSort).performClick();
		root.findViewById(R.id.ivSort).performClick();
		TestServer.await(() -> !shown(root, R.id.rlLoading));
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("Azure Riders", text(row(lv, 1), R.id.tvTeamName));
		// The grade reply that came while letters were showing was kept, so a third tap shows
		// grades with no fetch.
		root.findViewById(R.id.ivSort).performClick();
		assertFalse(shown(root, R.id.rlLoading));
		assertEquals("世界职业队", text(row(lv, 0), R.id.tvLetter));
	}

	private void layout() {
		View d = main.get().getWindow().getDecorView();
		// 300 px is short enough that only some rows are children, so setSelection(4) really
		// scrolls the list.
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 300);
	}

	/** A finger drawn down the list, as to scroll back up, after the list was scrolled down. */
	public static void drag(ListView lv) {
		// Touch goes down at y 10 and moves in 20 px steps to 190 before lifting, a downward drag
		// that pulls a scrolled list back toward its top.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 190; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 190, 0));
	}

	@Test
	public void rowsEmptiedByAnOrderOrAYearThatFailedAreGoneFromTheList() {
		ListView lv = teamTab();
		View root = (View) lv.getParent().getParent();
		layout();
		// Scrolls down first so the drag after the failure has somewhere to go back to.
		lv.setSelection(4);
		layout();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		root.findViewById(R.id.ivSort).performClick();
		assertTrue(shown(root, R.id.rlNetErrorContent));
		drag(lv);
		layout();
		// No child remains after the drag, so the rows emptied by the failed sort are not left on
		// screen.
		assertEquals(0, lv.getChildCount());

		// The network is never put back in this test, so the year event below fails as well.
		root.findViewById(R.id.ivSort).performClick();
		layout();
		lv.setSelection(4);
		layout();
		EventBus.getDefault().post(new EventYearSelect());
		drag(lv);
		layout();
		assertEquals(0, lv.getChildCount());
	}

	private static <T extends Activity> T start(Class<T> c, String key, String value) {
		Intent intent = new Intent(QhhApplication.getInstance(), c).putExtra(key, value);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void teamPageShowsTheTeamAndItsRidersAndOpensARider() {
		ActivityTeamDetail a = start(ActivityTeamDetail.class, "teamId", "ALP");
		View root = a.getWindow().getDecorView();
		ListView lv = (ListView) a.findViewById(R.id.lvMemberInfo);
		// More than one row means riders have come after the first row; the list ends with four
		// rows.
		TestServer.await(() -> lv.getAdapter().getCount() > 1);
		assertEquals("Alpine Cycling", text(root, R.id.tvTeamName));
		assertEquals("世界职业队", text(root, R.id.tvGrade));
		assertTrue(text(root, R.id.tvDetail).startsWith("Alpine Cycling 成立于"));
		assertEquals(4, lv.getCount());
		// Position 1 is the first rider, with number 11 and birth date.
		View rider = lv.getAdapter().getView(1, null, lv);
		assertEquals("11", text(rider, R.id.tvNum));
		assertEquals("Marco Rossi", text(rider, R.id.tvName));
		assertEquals("1994-12-12", text(rider, R.id.tvBirth));
		// the logo, once loaded, is blurred into the background
		ImageView big = (ImageView) a.findViewById(R.id.ivLogoBig);
		TestServer.await(() -> big.getScaleType() == ImageView.ScaleType.CENTER_CROP);

		lv.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDriverDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("10000011143", next.getStringExtra("uci"));
	}

	@Test
	public void serverErrorShowsTheErrorPanelWhoseReloadFetchesAgain() {
		// The server answers an unknown event id with an error, whose message is toasted while the
		// error panel shows and loading is hidden.
		QhhApplication.EVENTID = "99";
		ActivityTeamDetail a = start(ActivityTeamDetail.class, "teamId", "ALP");
		View root = a.getWindow().getDecorView();
		TestServer.await(() -> shown(root, R.id.rlNetErrorContent));
		assertEquals("unknown event_id: 99", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(root, R.id.rlLoading));

		QhhApplication.EVENTID = "2";
		a.findViewById(R.id.tvReloading).performClick();
		// The reload tap hides the panel at once, before any reply.
		assertFalse(shown(root, R.id.rlNetErrorContent));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TestServer.await(() -> "Alpine Cycling".equals(text(root, R.id.tvTeamName)));

		ActivityDriverDetail d = start(ActivityDriverDetail.class, "uci", "123");
		// An unknown uci gives the rider page the same panel and the server's message as a toast.
		TestServer.await(() -> shown(d.getWindow().getDecorView(), R.id.rlNetErrorContent));
		assertEquals("unknown uciNumber: 123", ShadowToast.getTextOfLatestToast());
	}

	private static ExpandableListView rider(ActivityDriverDetail a) {
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.expandListView);
		// The adapter is set only once the rider reply is in, so waiting for it waits for the
		// data.
		TestServer.await(() -> lv.getExpandableListAdapter() != null);
		return lv;
	}

	private static View result(ExpandableListView lv, int year, int row) {
		// Builds one result row of a year group directly, with no convertView and no layout.
		return lv.getExpandableListAdapter().getChildView(year, row, false, null, lv);
	}

	@Test
	public void riderPageShowsHeaderAndItsOnlyYearOpenAndOpensAResult() {
		ActivityDriverDetail a = start(ActivityDriverDetail.class, "uci", "10000072936");
		ExpandableListView lv = rider(a);
		View root = a.getWindow().getDecorView();
		assertEquals("Carlos Lopez", text(root, R.id.tvName));
		assertEquals("Mountain Stars", text(root, R.id.tvTeamName));
		assertEquals("UCI编号(10000072936)", text(root, R.id.tvUci));
		assertEquals("西班牙 · 28岁 · 1988-01-19", text(root, R.id.tvNameBirthday));
		assertEquals("182cm · 60kg", text(root, R.id.tvWeight));
		// A rider with one year has that year expanded; row 0 carries the title bar and row 1 is
		// the first result.
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(lv.isGroupExpanded(0));
		View group = lv.getExpandableListAdapter().getGroupView(0, true, null, lv);
		assertEquals("2016年", text(group, R.id.tvTitle));
		assertTrue(shown(result(lv, 0, 0), R.id.rlTitle));
		View second = result(lv, 0, 1);
		assertFalse(shown(second, R.id.rlTitle));
		assertEquals("第1赛段", text(second, R.id.tvStage));
		assertEquals("4", text(second, R.id.tvSort));

		second.findViewById(R.id.rlContent).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityScoreDetail.class.getName(), next.getComponent().getClassName());
		// A result opens the full ranking with its course id, title and type; type "1" pairs with
		// 累计个人成绩.
		assertEquals("201", next.getStringExtra("courseId"));
		assertEquals("累计个人成绩", next.getStringExtra("titleCh"));
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void riderWithEmptyValuesLeavesThemOutAndKeepsSeveralYearsClosed() {
		ActivityDriverDetail a = start(ActivityDriverDetail.class, "uci", "10000062806");
		ExpandableListView lv = rider(a);
		View root = a.getWindow().getDecorView();
		// Missing nationality is left out of the line with its separator, and with no height or
		// weight the tvWeight view is hidden.
		assertEquals("29岁 · 1987-03-09", text(root, R.id.tvNameBirthday));
		assertFalse(shown(root, R.id.tvWeight));
		// With two years, both groups start closed.
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		assertFalse(lv.isGroupExpanded(0));
		assertFalse(lv.isGroupExpanded(1));
	}

	@Test
	public void eachRankingNameOpensItsCategory() {
		// A ranking's position in this list equals its "type" value, so the parsed type indexes
		// its expected title.
		List<String> names = Arrays.asList("赛段个人成绩", "累计个人成绩", "累计冲刺排名", "累计爬坡排名",
				"赛段团体成绩", "累计团体成绩", "亚洲最佳个人成绩", "亚洲最佳团体成绩", "亚洲最佳累计团体成绩");
		ActivityDriverDetail a = start(ActivityDriverDetail.class, "uci", "10000031403");
		ExpandableListAdapter adapter = rider(a).getExpandableListAdapter();
		boolean[] seen = new boolean[names.size()];
		// Taps every result of every year of this rider and checks the title the full ranking gets
		// against its type.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				result(rider(a), g, c).findViewById(R.id.rlContent).performClick();
				Intent next = shadowOf(a).getNextStartedActivity();
				int type = Integer.parseInt(next.getStringExtra("type"));
				assertEquals(names.get(type), next.getStringExtra("titleCh"));
				seen[type] = true;
			}
		}
		// Every one of the nine types must have been opened at least once.
		for (boolean s : seen) {
			assertTrue(s);
		}
	}
}
