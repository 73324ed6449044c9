/*
 * Exercises the main screen's Image tab through Robolectric against the stub server: the albums
 * and videos lists with paging, refresh, sharing and opening, the album grid, the photo viewer,
 * and the empty, offline and rebuilt-view states. Each test starts the main screen through main,
 * taps into the tab with tab and waits on lists with rows; gestures are synthesized as touch
 * events, and pull-down also ends the refresh animation by reflection. Activities built by start
 * are recorded and torn down after each test, and reset restores the static event id and clears
 * the share record before each one. later advances the main looper's clock in 20 ms steps.
 */
package com.lanmetia.image;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.main.FragmentImage;
import com.lanmetia.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Image tab against the server replacement: albums, album, photo viewer, videos. */
@RunWith(RobolectricTestRunner.class)
public class ImageTabTest {

	@BeforeClass
	public static void server() {
		// The returned server is not kept here; imageThatFailsToLoadShowsErrorArtAndItsText calls
		// start again to read its base URL.
		TestServer.start();
	}

	@Before
	public void reset() {
		// Static state outlives a test: emptyEventShowsTheEmptyPanels sets the event id to "3",
		// and shares from one test would otherwise be read by lastShare in the next.
		QhhApplication.EVENTID = "2";
		ShareSDK.shares.clear();
	}

	/**
	 * Every controller made by start, so destroy can take each activity through pause, stop and
	 * destroy once the test ends.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T start(Class<T> c, Intent in) {
		ActivityController<T> ac = Robolectric.buildActivity(c, in).setup();
		started.add(ac);
		return ac.get();
	}

	@After
	public void destroy() {
		for (ActivityController<?> ac : started) {
			// Without this teardown, activities and their fragments from one test would stay alive
			// into the next.
			ac.pause().stop().destroy();
		}
	}

	/** The main screen once its year has come (Home posts it), for the test to set the scene in. */
	private MainActivity main() {
		MainActivity a = start(MainActivity.class, null);
		TestServer.await(() -> "2016".equals(((TextView) a.findViewById(R.id.tvYear)).getText().toString()));
		return a;
	}

	/** Taps the main screen's Image tab. */
	private static Activity tab(MainActivity a) {
		a.findViewById(R.id.tab_item_3).performClick();
		// The tab's views are added after the tap, so the test waits for the video sub-tab to
		// exist before using it.
		TestServer.await(() -> a.findViewById(R.id.rlVideo) != null);
		return a;
	}

	/** The list once it holds n rows (it exists only after the pager has laid out its pages). */
	private static ListView rows(Activity a, int id, int n) {
		// Footers are subtracted because a ListView with footers reports them in its adapter
		// count: 10 rows plus the loading footer count as 11, and rows(a, id, 10) still matches.
		// The view is looked up on each poll since it may be rebuilt.
		TestServer.await(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
				&& ((ListView) a.findViewById(id)).getAdapter().getCount() - ((ListView) a.findViewById(id)).getFooterViewsCount() == n);
		return (ListView) a.findViewById(id);
	}

	private static void drag(View v, float fromY, float toY) {
		// All four events share one down time; the event times step 50 ms apart, and the first
		// move lands halfway, e.g. 100 to 700 passes through 400.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Pulls the refresh layout down from the list's top. Robolectric plays the spinner's move
	 * without View.onAnimationEnd, which SwipeRefreshLayout waits for to call its listener: called here.
	 */
	private static void pullDown(View refresh) {
		// A 600 px downward drag, then half a second of looper time for the spinner to move before
		// its end callback is forced.
		drag(refresh, 100, 700);
		later(500);
		try {
			Field f = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
			f.setAccessible(true);
			Method end = View.class.getDeclaredMethod("onAnimationEnd");
			end.setAccessible(true);
			end.invoke(f.get(refresh));
		} catch (Exception e) {
			// Reflection failures are rethrown unchecked so the test fails with the cause.
			throw new RuntimeException(e);
		}
	}

	/** Shows the list's last row, then pulls the refresh layout up. */
	private static void pullUp(Activity a, int refreshId, ListView lv) {
		// The upward drag is made only once the last row is on screen, so the pull starts from the
		// end of the list.
		lv.setSelection(lv.getCount() - 1);
		TestServer.await(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		// An upward drag of 200 px, from y 400 to y 200.
		drag(a.findViewById(refreshId), 400, 200);
	}

	/** Taps the row's share button and the given option of the share sheet. */
	private static void share(ListView lv, int row, int option) {
		// getChildAt counts only visible rows, so the adapter position is offset by the first
		// visible one: row 3 with first visible 2 is child 1.
		lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.ivRealShare).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(option).performClick();
		assertFalse(pw.isShowing());
	}

	private static HashMap<String, Object> lastShare(String platform) {
		// One map per share, newest last; reset empties the list before each test.
		HashMap<String, Object> s = ShareSDK.shares.get(ShareSDK.shares.size() - 1);
		assertEquals(platform, s.get("platform"));
		return s;
	}

	/** Lets the main looper's clock run on (delayed posts, animations). */
	private static void later(int ms) {
		// Runs in steps of 20 ms rather than one jump, rounding up to whole steps: 100 gives 5
		// steps, 30 gives 2 (40 ms).
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static String clip(Activity a) {
		return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	private static void click(ListView lv, int row) {
		// Same visible-child offset as share; the row id passed is 0.
		lv.performItemClick(lv.getChildAt(row - lv.getFirstVisiblePosition()), row, 0);
	}

	@Test
	public void tabSwitchesSubTabsReloadsOnNewYearAndScrollsToTop() {
		Activity a = tab(main());
		// Ten rows is a full first page; the albums list must be loaded before switching sub-tabs.
		ListView albums = rows(a, R.id.lvImage, 10);
		a.findViewById(R.id.rlVideo).performClick();
		// The video sub-tab tap moves the pager to page 1 and swaps the two labels' colours.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.tvVideo)).getCurrentTextColor());
		assertEquals(0xFFBABABA, ((TextView) a.findViewById(R.id.tvImage)).getCurrentTextColor());
		ListView videos = rows(a, R.id.lvVideo, 10);
		// Both lists are scrolled to row 9; tapping the already selected tab item must bring both
		// back to row 0.
		albums.setSelection(9);
		videos.setSelection(9);
		TestServer.await(() -> albums.getFirstVisiblePosition() > 0 && videos.getFirstVisiblePosition() > 0);
		a.findViewById(R.id.tab_item_3).performClick();
		TestServer.await(() -> albums.getFirstVisiblePosition() == 0 && videos.getFirstVisiblePosition() == 0);
		// Choosing 2015 reloads both lists, which then hold the stub's 2 rows for that year.
		year2015(a);
		assertEquals("2015年图集1", rowText(rows(a, R.id.lvImage, 2), R.id.tvStageName));
		assertEquals("2015年视频1", rowText(rows(a, R.id.lvVideo, 2), R.id.tvStageNameVideo));
	}

	/** Picks 2015 from Home's year list and comes back to the Image tab. */
	private static void year2015(Activity a) {
		a.findViewById(R.id.tab_item_1).performClick();
		a.findViewById(R.id.llYear).performClick();
		ListView years = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvYear);
		// The year list's first entry is 2015; clicking position 0 with a null view selects it.
		assertEquals("2015", years.getAdapter().getItem(0));
		years.performItemClick(null, 0, 0);
		a.findViewById(R.id.tab_item_3).performClick();
	}

	private static String rowText(ListView lv, int id) {
		// Reads the first visible row, waiting until layout has created one.
		TestServer.await(() -> lv.getChildCount() > 0);
		return ((TextView) lv.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void albumsPageShareAndOpenTheAlbum() {
		Activity a = tab(main());
		ListView lv = rows(a, R.id.lvImage, 10);
		assertEquals("2016年图集1", rowText(lv, R.id.tvStageName));
		// The duration slot of an album row shows its photo count, 25 for the first album.
		assertEquals("25", rowText(lv, R.id.tvStageTimeLong));
		share(lv, 0, R.id.share_weixin_friend);
		HashMap<String, Object> s = lastShare("Wechat");
		assertEquals("2016年图集1", s.get("title"));
		assertTrue(((String) s.get("url")).endsWith("/page/share-album-2-1.html"));
		// The copy option puts the same link that was shared onto the clipboard.
		share(lv, 0, R.id.imgCopy);
		assertEquals(s.get("url"), clip(a));
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// Opening the album passes its id, title and share link on to ActivityPhotoDetial.
		click(lv, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPhotoDetial.class.getName(), in.getComponent().getClassName());
		assertEquals("2001", in.getStringExtra("image_tag_id"));
		assertEquals("2016年图集1", in.getStringExtra("title"));
		assertEquals(s.get("url"), in.getStringExtra("shareUrl"));
	}

	/** The Intent the albums list builds for its first album (2001, 25 photos). */
	private Intent albumIntent() {
		Activity a = tab(main());
		ListView lv = rows(a, R.id.lvImage, 10);
		TestServer.await(() -> lv.getChildCount() > 0);
		click(lv, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static int photos(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.first_column)).getChildCount()
				+ ((ViewGroup) a.findViewById(R.id.second_column)).getChildCount();
	}

	/** The Intent the album builds when its 4th photo is tapped, all 25 loaded. */
	private static Intent viewerIntent(Activity album) {
		// The album shows 20 photos at first; scrolling to the bottom loads the remaining 5, for
		// 25 across both columns.
		TestServer.await(() -> photos(album) == 20);
		ScrollView sv = (ScrollView) album.findViewById(R.id.my_scroll_view);
		sv.scrollTo(0, 100000);
		TestServer.await(() -> photos(album) == 25);
		((ViewGroup) album.findViewById(R.id.second_column)).getChildAt(1).performClick();
		// Returns the Intent from tapping child 1 of the second column, which callers expect to be
		// photo 4 of 25.
		return shadowOf(album).getNextStartedActivity();
	}

	@Test
	public void albumShowsPagesOfPhotosSharesAndOpensTheViewer() {
		Activity album = start(ActivityPhotoDetial.class, albumIntent());
		assertEquals("图集", ((TextView) album.findViewById(R.id.txtCenterTitle)).getText().toString());
		Intent in = viewerIntent(album);
		assertEquals(ActivityPhotoShow.class.getName(), in.getComponent().getClassName());
		List<String> list = in.getStringArrayListExtra("list");
		// The viewer receives every URL of the album, the 1-based position 4 and the total 25.
		assertEquals(25, list.size());
		assertTrue(list.get(3).endsWith("/img/photo5.png"));
		assertEquals(4, in.getIntExtra("currentNum", 0));
		assertEquals(25, in.getIntExtra("totalNum", 0));
		assertEquals("image", in.getStringExtra("from"));
		// The title-bar button opens the album's share sheet; the Weibo text is the title followed
		// by the link.
		album.findViewById(R.id.btnInfoOne).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_weibo).performClick();
		assertTrue(((String) lastShare("SinaWeibo").get("text")).matches("2016年图集1http.*/page/share-album-2-1.html"));
	}

	@Test
	public void viewerPagesThroughZoomablePhotosWithCounter() {
		Activity album = start(ActivityPhotoDetial.class, albumIntent());
		Activity v = start(ActivityPhotoShow.class, viewerIntent(album));
		// The counter is 1-based while the pager is 0-based: "4" is item 3, and moving to item 4
		// shows "5".
		assertEquals("4", ((TextView) v.findViewById(R.id.tvCurrentNum)).getText().toString());
		assertEquals("/25", ((TextView) v.findViewById(R.id.tvTotalNum)).getText().toString());
		ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(4);
		assertEquals("5", ((TextView) v.findViewById(R.id.tvCurrentNum)).getText().toString());
		TestServer.await(() -> pager.getChildCount() > 0);
		View page = pager.getChildAt(0); // one of the pages held around the current one
		ImageView iv = (ImageView) page.findViewById(R.id.image);
		// Pages use a matrix scale for zooming, and each page's loading ball hides once its photo
		// has loaded.
		assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
		TestServer.await(() -> page.findViewById(R.id.ballLoading).getVisibility() == View.GONE);
	}

	@Test
	public void imageThatFailsToLoadShowsErrorArtAndItsText() {
		ArrayList<String> list = new ArrayList<String>();
		// A single URL for which the stub has no image, with position and total both 1.
		list.add(TestServer.start().getBaseUrl().replace("api/", "img/missing.png"));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ActivityPhotoShow.class);
		in.putStringArrayListExtra("list", list);
		in.putExtra("currentNum", 1);
		in.putExtra("totalNum", 1);
		in.putExtra("from", "stage");
		Activity v = start(ActivityPhotoShow.class, in);
		// With from set to "stage" the counter is hidden.
		assertEquals(View.GONE, v.findViewById(R.id.tvCurrentNum).getVisibility());
		// The failed load shows a toast, hides the loading ball and puts the temp_error drawable
		// into the image view.
		TestServer.await(() -> "下载错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, v.findViewById(R.id.ballLoading).getVisibility());
		assertEquals(R.drawable.temp_error, shadowOf(((ImageView) v.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void videosPageShareAndOpenTheVideoPage() {
		Activity a = tab(main());
		a.findViewById(R.id.rlVideo).performClick();
		ListView lv = rows(a, R.id.lvVideo, 10);
		// Video rows show a duration as minutes and seconds.
		assertEquals("02:07", rowText(lv, R.id.tvVideoTimeLong));
		// Loads the second page (12 rows), then scrolls back so row 0 is a visible child for share
		// and click.
		pullUp(a, R.id.swipeLayoutVideo, lv);
		rows(a, R.id.lvVideo, 12);
		lv.setSelection(0);
		TestServer.await(() -> lv.getFirstVisiblePosition() == 0 && lv.getChildCount() > 0);
		share(lv, 0, R.id.share_weibo);
		assertTrue(((String) lastShare("SinaWeibo").get("text")).matches("2016年视频1http.*/page/video-2-1.html"));
		share(lv, 0, R.id.imgCopy);
		// The copied link is the same one that the tapped row opens.
		assertTrue(clip(a).endsWith("/page/video-2-1.html"));
		click(lv, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityVideoDetail.class.getName(), in.getComponent().getClassName());
		assertEquals("2016年视频1", in.getStringExtra("title"));
		assertEquals(clip(a), in.getStringExtra("url"));
	}

	@Test
	public void lastShortPageEndsPagingAndPullDownStartsAgain() {
		Activity a = tab(main());
		// Trace: the first page has 10 rows and a footer; a pull-up brings 2 more for 12, and
		// after that short page the footer is gone; a pull-down resets to 10 rows with the footer,
		// and paging starts again.
		ListView lv = rows(a, R.id.lvImage, 10);
		pullUp(a, R.id.swipeLayoutImage, lv);
		assertEquals(1, lv.getFooterViewsCount());
		rows(a, R.id.lvImage, 12);
		pullUp(a, R.id.swipeLayoutImage, lv);
		assertEquals(0, lv.getFooterViewsCount());
		lv.setSelection(0);
		// The pull-down must start at the list's top, so row 0 has to be showing first.
		TestServer.await(() -> lv.getFirstVisiblePosition() == 0 && lv.getChildCount() > 0);
		pullDown(a.findViewById(R.id.swipeLayoutImage));
		rows(a, R.id.lvImage, 10);
		pullUp(a, R.id.swipeLayoutImage, lv);
		assertEquals(1, lv.getFooterViewsCount());
		rows(a, R.id.lvImage, 12);
	}

	@Test
	public void emptyEventShowsTheEmptyPanels() {
		MainActivity a = main();
		// Set after main but before the tab loads, so both lists request event 3, for which the
		// stub returns nothing.
		QhhApplication.EVENTID = "3";
		tab(a);
		String[] notices = { "暂无图集", "暂无视频" };
		int[] lists = { R.id.lvImage, R.id.lvVideo };
		for (int i = 0; i < 2; i++) {
			// The list's grandparent is the page view that holds the loading, empty and error
			// panels.
			View page = (View) rows(a, lists[i], 0).getParent().getParent();
			TestServer.await(() -> page.findViewById(R.id.rlNothingContent).getVisibility() == View.VISIBLE);
			assertEquals(notices[i], ((TextView) page.findViewById(R.id.tvNothingNotice)).getText().toString());
			assertEquals(View.GONE, page.findViewById(R.id.rlLoading).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.rlNetErrorContent).getVisibility());
		}
	}

	/** With no network the client fails the request as when the server can't be reached. */
	@Test
	public void serverOutOfReachShowsTheErrorPanelAndReloadFillsTheList() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored after the failure.
		NetworkInfo net = cm.getActiveNetworkInfo();
		MainActivity a = main();
		// The network is removed after Home has loaded but before the tab sends its requests.
		shadowOf(cm).setActiveNetworkInfo(null);
		tab(a);
		TestServer.await(() -> a.findViewById(R.id.lvImage) != null);
		View list = (View) a.findViewById(R.id.lvImage).getParent().getParent();
		TestServer.await(() -> list.findViewById(R.id.rlNetErrorContent).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.rlLoading).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);
		// Reload shows the loading panel at once; the short clock advance lets queued work run
		// before the list fills.
		list.findViewById(R.id.tvReloading).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.rlLoading).getVisibility());
		later(100);
		rows(a, R.id.lvImage, 10);
		assertEquals(View.GONE, list.findViewById(R.id.rlNetErrorContent).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.rlLoading).getVisibility());
	}

	/**
	 * LISTS and REFRESH line up by index: the image list at 0, the video list at 1.
	 */
	private static final int[] LISTS = { R.id.lvImage, R.id.lvVideo };
	private static final int[] REFRESH = { R.id.swipeLayoutImage, R.id.swipeLayoutVideo };

	/** Detaches the Image tab's page and attaches it again, as a pager may: its view is made anew. */
	private static void remake(MainActivity a, Class<?> page) {
		// Looks for FragmentImage among the activity's fragments and, among its child fragments,
		// acts only on instances of the given page class.
		for (Fragment tab : a.getSupportFragmentManager().getFragments()) {
			if (!(tab instanceof FragmentImage)) continue;
			for (Fragment f : tab.getChildFragmentManager().getFragments()) {
				if (!page.isInstance(f)) continue;
				FragmentManager fm = f.getFragmentManager();
				fm.beginTransaction().detach(f).commit();
				// Each transaction runs at once, so the old view is gone before the attach builds
				// a new one.
				fm.executePendingTransactions();
				fm.beginTransaction().attach(f).commit();
				fm.executePendingTransactions();
			}
		}
	}

	@Test
	public void pageWhoseViewIsMadeAgainLoadsItsFirstPageAgain() {
		MainActivity a = main();
		tab(a);
		Class<?>[] pages = { FragmentImageList.class, FragmentVideoList.class };
		int[] names = { R.id.tvStageName, R.id.tvStageNameVideo };
		String[] first = { "2016年图集1", "2016年视频1" };
		for (int i = 0; i < 2; i++) {
			if (i == 1) a.findViewById(R.id.rlVideo).performClick();
			// Loads page 2 (12 rows) first, so that seeing 10 rows after the rebuild shows that
			// the first page was fetched again.
			pullUp(a, REFRESH[i], rows(a, LISTS[i], 10));
			rows(a, LISTS[i], 12);
			remake(a, pages[i]);
			assertEquals(first[i], rowText(rows(a, LISTS[i], 10), names[i]));
		}
	}

	@Test
	public void nextPageThatFailedLoadsOnTheNextPullUp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		MainActivity a = main();
		tab(a);
		for (int i = 0; i < 2; i++) {
			if (i == 1) a.findViewById(R.id.rlVideo).performClick();
			ListView lv = rows(a, LISTS[i], 10);
			// An offline pull-up fails the next page and removes the footer; once back online, the
			// next pull-up still loads it, giving 12.
			shadowOf(cm).setActiveNetworkInfo(null);
			pullUp(a, REFRESH[i], lv);
			TestServer.await(() -> lv.getFooterViewsCount() == 0);
			shadowOf(cm).setActiveNetworkInfo(net);
			pullUp(a, REFRESH[i], lv);
			rows(a, LISTS[i], 12);
		}
	}

	@Test
	public void yearLoadedAfterAFailedLoadHidesTheErrorPanels() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		MainActivity a = main();
		shadowOf(cm).setActiveNetworkInfo(null);
		tab(a);
		View[] pages = new View[2];
		for (int i = 0; i < 2; i++) {
			// The pages are kept so the same panels can be checked after the year change.
			View page = pages[i] = (View) rows(a, LISTS[i], 0).getParent().getParent();
			TestServer.await(() -> page.findViewById(R.id.rlNetErrorContent).getVisibility() == View.VISIBLE);
		}
		shadowOf(cm).setActiveNetworkInfo(net);
		year2015(a);
		for (int i = 0; i < 2; i++) {
			// Two rows are 2015's first page; once they load, the earlier error panels must be
			// hidden.
			rows(a, LISTS[i], 2);
			assertEquals(View.GONE, pages[i].findViewById(R.id.rlNetErrorContent).getVisibility());
		}
	}
}
