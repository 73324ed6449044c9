/*
 * Drives the Score tab, reached through tab_item_2. Its fragment's rlContent holds a
 * PagerSlidingTabStrip and a ViewPager of stage pages. Each page has a ranking list whose rows
 * show up to three entries and a link to ActivityScoreDetail. @Before resets EVENTID to "2" and
 * stores the current NetworkInfo so online() can cut and restore it. The helpers search views
 * outside the pages, find the current page's fragment by its pager tag, and build rows straight
 * from adapters, so no layout is needed.
 */
package com.lanmetia.score;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.main.MainActivity;
import com.lanmetia.team.ActivityDriverDetail;
import com.lanmetia.team.ActivityTeamDetail;
import com.lanmetia.views.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Score tab (FragmentScoreNew, a SuperAwesomeCardFragment per stage) and the full ranking (ActivityScoreDetail). */
@RunWith(RobolectricTestRunner.class)
public class ScoreTabTest {

	private FragmentActivity main;
	private ViewGroup tab;
	private NetworkInfo network;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void event() {
		QhhApplication.EVENTID = "2";
		network = connectivity().getActiveNetworkInfo();
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void online(boolean on) {
		shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
	}

	/** Runs the main looper on past the screens' short delays and waits for the condition. */
	private static void settle(java.util.function.BooleanSupplier done) {
		// 200 ms covers the screens' short posted delays before the condition is waited on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TestServer.await(done);
	}

	/** The main screen with the Score tab clicked. */
	private void openScoreTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_item_2).performClick();
		// tab is read again on each check because the tab's view appears only once its fragment is
		// made. It is ready with either a pager adapter or a shown error panel.
		settle(() -> (tab = (ViewGroup) main.findViewById(R.id.rlContent)) != null
				&& (pager().getAdapter() != null || shown(tab, R.id.rlNetErrorContent)));
	}

	private ViewPager pager() {
		return (ViewPager) tab.findViewById(R.id.viewPage);
	}

	private static boolean shown(View root, int id) {
		return find(root, id).getVisibility() == View.VISIBLE;
	}

	/** The view with this id outside the stage pages (which hold panels of their own). */
	private static View find(View root, int id) {
		// Any ViewPager is a dead end, and is returned only if it has the id itself, so ids
		// repeated inside the stage pages are never matched. The search is depth-first and returns
		// the first match.
		if (root instanceof ViewPager || root.getId() == id) {
			return root.getId() == id ? root : null;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The stage tabs' texts, and the index of the highlighted one. */
	private List<String> tabTitles() {
		// The strip's first child holds one TextView per tab. The tab in the tab_checked colour
		// gets its index put at the front: with tab 0 checked the list starts "*0", then the
		// titles.
		ViewGroup strip = (ViewGroup) ((PagerSlidingTabStrip) tab.findViewById(R.id.tabs)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView t = (TextView) strip.getChildAt(i);
			titles.add(t.getText().toString());
			if (t.getCurrentTextColor() == main.getResources().getColor(R.color.tab_checked)) {
				titles.add(0, "*" + i);
			}
		}
		return titles;
	}

	/** The page of the current stage, once its rankings (or its error panel) came. */
	private View page() {
		// Captured before waiting, so the page looked for stays the one current when page() was
		// called.
		final int at = pager().getCurrentItem();
		final Fragment[] f = new Fragment[1];
		settle(() -> {
			for (Fragment c : main.getSupportFragmentManager().getFragments()) {
				// The outer fragment is the one whose view holds tab. Its child manager keeps
				// pages under "android:switcher:<pager id>:<position>", the tag
				// FragmentPagerAdapter gives them.
				if (c != null && c.getView().findViewById(R.id.rlContent) == tab) {
					f[0] = c.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPage + ":" + at);
				}
			}
			View v = f[0] == null ? null : f[0].getView();
			// A page is ready when its list has rows or its error panel shows.
			return v != null && (((ListView) v.findViewById(R.id.lvScoreList)).getCount() > 0
					|| shown(v, R.id.rlNetErrorContent));
		});
		return f[0].getView();
	}

	/** Row i of a page's ranking list, as its adapter builds it. */
	private static View section(View page, int i) {
		ListView list = (ListView) page.findViewById(R.id.lvScoreList);
		// A null convert view makes the adapter build a fresh row from its data.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> headings(View page) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ((ListView) page.findViewById(R.id.lvScoreList)).getCount(); i++) {
			out.add(text(section(page, i), R.id.tvStagePersonalRank).trim());
		}
		return out;
	}

	/** Row j of a section's top rows. */
	private static View rankRow(View section, int j) {
		ListView rows = (ListView) section.findViewById(R.id.lvStagePersonalRankRight);
		// A section shows at most 3 top rows.
		assertTrue(rows.getCount() <= 3);
		return rows.getAdapter().getView(j, null, rows);
	}

	private static String text(View v, int id) {
		return ((TextView) find(v, id)).getText().toString();
	}

	private Intent clicked(Activity from, View v) {
		v.performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void scoreTabShowsTheTopThreeOfEachRankingAndThePickerJumpsToAStage() {
		openScoreTab();
		// Three stage tabs and a total tab; the first one is highlighted.
		assertEquals(Arrays.asList("*0", "湖滨 - 山口", "山口 - 高原", "高原 - 河谷", "累计成绩"), tabTitles());
		// course 201: sprint, climbing and the Asian stage team ranking are empty
		assertEquals(Arrays.asList("赛段个人成绩", "累计个人成绩", "赛段团体成绩", "累计团体成绩", "亚洲最佳个人成绩", "亚洲最佳累计团体成绩"),
				headings(page()));
		// The first section, the stage's personal ranking, has all 3 top rows.
		assertEquals(3, ((ListView) section(page(), 0).findViewById(R.id.lvStagePersonalRankRight)).getCount());

		// the arrow, drawn in the picker box, opens the picker too; the picker's backdrop closes it
		tab.findViewById(R.id.imgDowmUp).performClick();
		PopupWindow arrowPicker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(arrowPicker.isShowing());
		// rlAll is the picker's backdrop; clicking it closes the picker.
		arrowPicker.getContentView().findViewById(R.id.rlAll).performClick();
		assertFalse(arrowPicker.isShowing());
		tab.findViewById(R.id.tvImgDowm).performClick();
		ListView picker = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvYear);
		// Picking item 1 moves the pager to page 1 and highlights tab 1.
		picker.performItemClick(null, 1, 1);
		assertEquals(1, pager().getCurrentItem());
		assertEquals("*1", tabTitles().get(0));
		View page = page();
		// The second stage has 9 sections.
		assertEquals(9, headings(page).size());
		// sprint: the total column shows the total points, not this stage's
		View sprint = rankRow(section(page, 2), 0);
		assertEquals("合计", text(sprint, R.id.tvScoreHeard));
		assertEquals("Zhang Wei 20", text(sprint, R.id.tvName) + " " + text(sprint, R.id.tvScore));
	}

	@Test
	public void totalPageLeavesOutTheStageOnlyRankings() {
		openScoreTab();
		((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
		// Tab 3 is the total page; it shows 6 rankings and none of the stage-only ones.
		assertEquals(Arrays.asList("累计个人成绩", "累计冲刺排名", "累计爬坡排名", "累计团体成绩", "亚洲最佳个人成绩", "亚洲最佳累计团体成绩"),
				headings(page()));
	}

	@Test
	public void aNewYearReloadsAndAnEventWithoutStagesShowsTheEmptyPanel() {
		openScoreTab();
		// Event "3" has no stages; the posted EventYearSelect makes the tab reload for it.
		QhhApplication.EVENTID = "3";
		EventBus.getDefault().post(new EventYearSelect());
		settle(() -> shown(tab, R.id.rlNothingContent));
		assertEquals("暂无成绩", text(tab, R.id.tvNothingNotice));

		QhhApplication.EVENTID = "1";
		EventBus.getDefault().post(new EventYearSelect());
		// Event "1" has 2 stages, so its pager has 2 pages and the strip shows 2 titles.
		settle(() -> !shown(tab, R.id.rlNothingContent) && pager().getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("*0", "湖滨 - 山口", "山口 - 高原"), tabTitles());
		assertEquals("Paolo Conti", text(rankRow(section(page(), 1), 0), R.id.tvName));
	}

	@Test
	public void withTheServerOutOfReachTheErrorPanelsReloadFetchesAgain() {
		// Cut before opening, so the tab's first request fails.
		online(false);
		openScoreTab();
		assertTrue(shown(tab, R.id.rlNetErrorContent));
		online(true);
		find(tab, R.id.tvReloading).performClick();
		settle(() -> pager().getAdapter() != null);
		// After reload the pager has its 4 pages.
		assertEquals(4, pager().getAdapter().getCount());

		// a stage page that fails: the spinner stops, the page's reload fetches again
		page();
		online(false);
		pager().setCurrentItem(1);
		View page = page();
		assertTrue(shown(page, R.id.rlNetErrorContent));
		// The failed page hides its loading spinner, ballLoading, as well as showing the panel.
		assertEquals(View.GONE, page.findViewById(R.id.ballLoading).getVisibility());
		online(true);
		page.findViewById(R.id.tvReloading).performClick();
		// The page's own reload fills its 9 sections.
		settle(() -> ((ListView) page.findViewById(R.id.lvScoreList)).getCount() == 9);
	}

	@Test
	public void withNoStagesTheArrowOpensNoPickerAndANewViewOfTheTabLoadsAgain() {
		online(false);
		openScoreTab();
		assertTrue(shown(tab, R.id.rlNetErrorContent));
		tab.findViewById(R.id.tvImgDowm).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// With no stages loaded, the arrow either made no popup or left it hidden.
		assertTrue(picker == null || !picker.isShowing());

		// the tab's view made again for the same fragment
		online(true);
		FragmentManager fm = main.getSupportFragmentManager();
		// The list is copied because the transactions change it; detach then attach makes the
		// fragment's view again.
		for (Fragment f : new ArrayList<Fragment>(fm.getFragments())) {
			if (f != null && f.getView() != null && f.getView().findViewById(R.id.rlContent) == tab) {
				fm.beginTransaction().detach(f).commit();
				fm.executePendingTransactions();
				fm.beginTransaction().attach(f).commit();
				fm.executePendingTransactions();
			}
		}
		// tab is read again because the attach made a new view.
		settle(() -> (tab = (ViewGroup) main.findViewById(R.id.rlContent)) != null && pager().getAdapter() != null);
		assertEquals(4, pager().getAdapter().getCount());
	}

	/** ActivityScoreDetail started with the Intent that "查看全部" of section i on the current page builds. */
	private Activity viewAll(int i) {
		// The link's Intent starts the detail; it is laid out at 480 by 800 once rlLoading hides,
		// so its list children exist.
		Intent intent = clicked(main, section(page(), i).findViewById(R.id.tvMoreAll));
		assertEquals(new ComponentName(main, ActivityScoreDetail.class), intent.getComponent());
		Activity detail = Robolectric.buildActivity(ActivityScoreDetail.class, intent).setup().get();
		settle(() -> !shown(detail.getWindow().getDecorView(), R.id.rlLoading));
		View root = detail.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return detail;
	}

	@Test
	public void viewAllShowsTheWholeRankingAndARowOpensTheRider() {
		openScoreTab();
		Activity detail = viewAll(0);
		assertEquals("赛段个人成绩", text(detail.getWindow().getDecorView(), R.id.tvTitle).trim());
		ListView left = (ListView) detail.findViewById(R.id.lvLeft), right = (ListView) detail.findViewById(R.id.lvRight);
		// Both lists have 8 rows, and the last rows' equal bottoms show each row pair has the same
		// height.
		assertEquals(8, left.getCount());
		assertEquals(8, right.getCount());
		View last = left.getChildAt(7), lastRight = right.getChildAt(7);
		assertEquals(last.getBottom(), lastRight.getBottom());
		assertEquals("8 Zhang Wei", text(last, R.id.tvSort) + " " + text(last, R.id.tvName));
		assertEquals("33 BMB 10000033429", text(lastRight, R.id.tvNO) + " " + text(lastRight, R.id.tvTeam) + " "
				+ text(lastRight, R.id.tvUGI));

		// The left side of a row opens the rider screen with the row's UCI column as "uci".
		Intent rider = clicked(detail, last.findViewById(R.id.llLeft));
		assertEquals(new ComponentName(detail, ActivityDriverDetail.class), rider.getComponent());
		assertEquals("10000033429", rider.getStringExtra("uci"));

		// The back button finishes the detail screen.
		detail.findViewById(R.id.tvModelBack).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aTeamRankingShowsTeamColumnsAndItsRowsOpenTheTeam() {
		openScoreTab();
		// Section 3 is a team ranking, so its rows use team headings, and rlRight opens the team
		// whose id is shown in tvNO.
		View row = rankRow(section(page(), 3), 0);
		assertEquals("队名 国家", text(row, R.id.tvNameTip) + " " + text(row, R.id.tvTeamHeard));
		Intent team = clicked(main, row.findViewById(R.id.rlRight));
		assertEquals(new ComponentName(main, ActivityTeamDetail.class), team.getComponent());
		String code = text(row, R.id.tvNO);
		assertEquals(code, team.getStringExtra("teamId"));

		Activity detail = viewAll(3);
		View left = ((ListView) detail.findViewById(R.id.lvLeft)).getChildAt(0);
		View right = ((ListView) detail.findViewById(R.id.lvRight)).getChildAt(0);
		assertEquals("队名", text(left, R.id.tvNameTip));
		// Team rows hide the UCI heading.
		assertEquals(View.GONE, right.findViewById(R.id.tvUGIHeard).getVisibility());
		assertEquals(code + " 成绩", text(right, R.id.tvNO) + " " + text(right, R.id.tvTeamHeard));
		// The name on the left also opens the team, with the same id.
		team = clicked(detail, left.findViewById(R.id.tvName));
		assertEquals(new ComponentName(detail, ActivityTeamDetail.class), team.getComponent());
		assertEquals(code, team.getStringExtra("teamId"));
	}
}
