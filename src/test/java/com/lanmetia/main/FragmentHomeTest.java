/*
 * Drives the Home tab of MainActivity under Robolectric against TestServer. Each test builds the
 * activity, usually through home(), and waits for the first page of news. It then clicks, touches
 * or cuts the shadowed network, and checks the rows, panels and the Intents the app started.
 * home() fills the fields main and list, and the row helpers read them; leave() tears main down
 * after every test. QhhApplication.EVENTID is a static that several tests set and the tab reads
 * when it reloads.
 */
package com.lanmetia.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EventYearSelect;
import com.lanmetia.home.ActivityAbout;
import com.lanmetia.home.ActivityEventDetail;
import com.lanmetia.home.ActivitySearchEvent;
import com.lanmetia.home.ActivitySetting;
import com.lanmetia.image.ActivityVideoDetail;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab inside the main screen, against the server replacement (event 2: 23 news, 4 banners). */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

	/**
	 * Assigned by home() or directly by a test; leave() dereferences it, so a test that never
	 * assigns it fails in teardown with a NullPointerException.
	 */
	private ActivityController<MainActivity> main;
	private ListView list;

	/**
	 * Runs once per class, before any activity is built, because the Home tab sends its requests
	 * as soon as the activity is set up.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void leave() {
		// Takes the activity through its remaining lifecycle so its listeners and timers do not
		// carry into the next test.
		main.pause().stop().destroy();
	}

	/** The main screen as the splash opens it, its Home tab showing its first page of news. */
	private MainActivity home() {
		// setup() runs create, start, resume and visible in one call, so the tab's first requests
		// are already sent when it returns.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
		list = (ListView) main.get().findViewById(R.id.lvHome);
		// Waits for both the first page of 10 rows and the 2 header views, so the header-relative
		// positions used later are stable.
		TestServer.await(() -> rows() == 10 && list.getHeaderViewsCount() == 2);
		return main.get();
	}

	private int rows() {
		// The adapter seen through ListView wraps headers and footers, so its count includes them;
		// for example 2 headers, 10 news and 1 footer give 13, and this returns 10. With no
		// adapter yet it returns 0, so await conditions can be checked before the list exists.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String row(int i) {
		// Adds the header count because positions in the wrapped adapter start with the headers:
		// with 2 headers, row(0) builds position 2. A null convert view makes the adapter inflate
		// a fresh row.
		View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(R.id.tvEventName)).getText().toString();
	}

	private static Intent started() {
		// Removes and returns the oldest Intent started since the last call, or null if none, so
		// each call consumes one start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idle(int ms) {
		// Advances the main looper's clock by ms and runs every task posted to come due within
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(View v, int action, float y) {
		// Uses the same down and event time and a fixed x of 100, so only the action and y vary
		// between the calls that make up a gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				action, 100, y, 0));
	}

	/**
	 * Registered on the default EventBus to record every EventYearSelect posted while it is
	 * registered, so a test can count the posts.
	 */
	public static class YearEvents {
		List<EventYearSelect> got = new ArrayList<EventYearSelect>();

		@Subscribe
		public void onEvent(EventYearSelect e) {
			got.add(e);
		}
	}

	@Test
	public void pickingAYearReloadsTheNewsOfItsEvent() {
		MainActivity a = home();
		// The year label shows "2016" for the event the tab opens with.
		assertEquals("2016", ((TextView) a.findViewById(R.id.tvYear)).getText().toString());
		YearEvents events = new YearEvents();
		// Registered before the click so the post made by picking a year is recorded.
		EventBus.getDefault().register(events);
		a.findViewById(R.id.llYear).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView years = (ListView) pop.getContentView().findViewById(R.id.lvYear);
		// The popup's first year is "2015", so position 0 is the year picked below.
		assertEquals("2015", years.getAdapter().getItem(0));
		// A null view is enough to fire the list's OnItemClickListener for position 0.
		years.performItemClick(null, 0, 0);
		// The 2015 event has 3 news rows, so a count of 3 shows the list was reloaded for the new
		// event.
		TestServer.await(() -> rows() == 3);
		// Unregistered only after the reload, so the post is counted, and before the asserts, so a
		// failure does not leave it on the shared bus.
		EventBus.getDefault().unregister(events);
		assertEquals("1", QhhApplication.EVENTID);
		assertEquals("2015", ((TextView) a.findViewById(R.id.tvYear)).getText().toString());
		assertEquals("2015年第1条新闻", row(0));
		// Exactly one EventYearSelect per pick; a second post would reload every tab listening on
		// the bus again.
		assertEquals(1, events.got.size());
		assertTrue(!pop.isShowing());
	}

	@Test
	public void rowBannerTickerMenuAndSearchOpenTheirScreens() {
		MainActivity a = home();
		// Header count plus 2 is the third news row, whose title is "2016年第3条新闻".
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent news = started();
		assertEquals(ActivityEventDetail.class.getName(), news.getComponent().getClassName());
		assertEquals("2016年第3条新闻", news.getStringExtra("title"));
		// The detail URL is built from the local test server's address.
		assertTrue(news.getStringExtra("url").startsWith("http://127.0.0.1:"));

		View pager = a.findViewById(R.id.childViewPager);
		// The banner shown may have changed since setup, so its title is read just before the tap.
		String shown = ((TextView) a.findViewById(R.id.txtEvent)).getText().toString();
		// A down and an up at the same point make a tap on the banner pager, which opens the
		// banner shown at that moment.
		touch(pager, MotionEvent.ACTION_DOWN, 50);
		touch(pager, MotionEvent.ACTION_UP, 50);
		Intent banner = started();
		assertEquals(ActivityEventDetail.class.getName(), banner.getComponent().getClassName());
		assertEquals(shown, banner.getStringExtra("title"));
		// The page name is the shown title without its first two characters, so the banner titles
		// and page names in the server data must stay in step.
		assertTrue(banner.getStringExtra("url").endsWith("page/banner-" + shown.substring(2) + ".html"));

		((View) a.findViewById(R.id.vfGuanggao).getParent()).performClick();
		// The click went to the ticker's parent view, and it opens the shop page in
		// ActivityVideoDetail.
		Intent shop = started();
		assertEquals(ActivityVideoDetail.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getStringExtra("url").endsWith("page/shop.html"));

		// Each menu item is reached through the popup last shown, so the popup is looked up again
		// after each click on the about/setting button.
		a.findViewById(R.id.rlAboutSetting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.llAbout).performClick();
		assertEquals(ActivityAbout.class.getName(), started().getComponent().getClassName());
		a.findViewById(R.id.rlAboutSetting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvSetting).performClick();
		assertEquals(ActivitySetting.class.getName(), started().getComponent().getClassName());

		a.findViewById(R.id.imgSearch).performClick();
		assertEquals(ActivitySearchEvent.class.getName(), started().getComponent().getClassName());
	}

	/** Pulls the list up at its end: RefreshLayout asks FragmentHome for the next page. */
	private void pullUp(View refresh) {
		// Selecting the last item moves the list to its end; the 100 ms idle lets that scroll
		// settle before the gesture starts.
		list.setSelection(list.getCount() - 1);
		idle(100);
		// From y 300 to y 100 the finger moves up by 200 px, which the refresh layout takes as a
		// pull up at the list's end.
		touch(refresh, MotionEvent.ACTION_DOWN, 300);
		touch(refresh, MotionEvent.ACTION_MOVE, 100);
		touch(refresh, MotionEvent.ACTION_UP, 100);
	}

	@Test
	public void pullUpLoadsNextPagesWhileFullAndReTappingHomeReturnsToPageOne() {
		MainActivity a = home();
		View refresh = a.findViewById(R.id.swipeLayout);
		pullUp(refresh);
		TestServer.await(() -> rows() == 20);
		pullUp(refresh);
		TestServer.await(() -> rows() == 23 && list.getFooterViewsCount() == 0);
		assertEquals("2016年第23条新闻", row(22));
		pullUp(refresh);
		// 500 ms gives a request from the third pull time to finish; the unchanged 23 rows and
		// absent footer show none was made.
		idle(500);
		assertEquals(23, rows());
		assertEquals(0, list.getFooterViewsCount());

		// re-tapping the Home tab goes back to page 1, as a pull-down does
		a.findViewById(R.id.tab_item_1).performClick();
		// The reload replaces the list, so the count drops from 23 back to 10.
		TestServer.await(() -> rows() == 10);
		assertEquals("2016年第1条新闻", row(0));
	}

	@Test
	public void aPullUpThatFailedIsAskedForAgainByTheNextPull() {
		// With the network cut, the pull sends nothing and adds no footer. Once it is back, one
		// pull gives 20 rows, which means page 2 was requested. Had the failed pull advanced the
		// page, page 3 would give 13.
		MainActivity a = home();
		View refresh = a.findViewById(R.id.swipeLayout);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the original connection can be restored after the shadow has been set to none.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pullUp(refresh);
		idle(100);
		assertEquals(0, list.getFooterViewsCount());
		shadowOf(cm).setActiveNetworkInfo(network);
		pullUp(refresh);
		TestServer.await(() -> rows() == 20);
	}

	@Test
	public void lostConnectionShowsTheReloadPanelAndReloadFetchesPageOneOnce() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Stops before resume so the network can be cut after the first requests and before the
		// news request.
		main = Robolectric.buildActivity(MainActivity.class).create().start();
		// the year, banners and shop titles are asked for; the news request would follow the year
		shadowOf(cm).setActiveNetworkInfo(null);
		main.resume().visible();
		MainActivity a = main.get();
		list = (ListView) a.findViewById(R.id.lvHome);
		View panel = a.findViewById(R.id.rlNetErrorContent);
		// The header check shows the banner and ticker headers are still added while the news
		// request fails.
		TestServer.await(() -> panel.getVisibility() == View.VISIBLE && list.getHeaderViewsCount() == 2);
		shadowOf(cm).setActiveNetworkInfo(network);
		a.findViewById(R.id.tvReloading).performClick();
		// The panel is hidden as soon as reload is clicked, before any reply comes.
		assertEquals(View.GONE, panel.getVisibility());
		idle(100);
		TestServer.await(() -> rows() >= 10);
		idle(300);
		TestServer.await(() -> true);
		// Exactly 10 rows and 2 headers after the extra idling; a second fetch of page one would
		// double the rows or the headers.
		assertEquals(10, rows());
		assertEquals(2, list.getHeaderViewsCount());
	}

	@Test
	public void anEventWithoutNewsShowsTheEmptyPanel() {
		MainActivity a = home();
		// Event "3" has no news on the server, and re-tapping the Home tab reloads for the current
		// EVENTID.
		QhhApplication.EVENTID = "3";
		a.findViewById(R.id.tab_item_1).performClick();
		View empty = a.findViewById(R.id.rlNothingContent);
		TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, rows());
		assertEquals(a.getString(R.string.str_no_event_news),
				((TextView) a.findViewById(R.id.tvNothingNotice)).getText().toString());
	}
}
