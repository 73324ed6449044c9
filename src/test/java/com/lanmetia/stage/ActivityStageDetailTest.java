/*
 * Robolectric tests for the stage page. Each test starts the page with the Intent that carries
 * "course_id", waits on TestServer until replies have filled its ListView, then measures and lays
 * out the window at a fixed size so rows exist as children. It then checks texts, visibilities and
 * the Intent each tap starts. Offline cases set the active NetworkInfo to null and put the saved
 * one back. deliver() sends the three requests itself through Held listeners and hands the replies
 * to the page's own listeners in a chosen order.
 */
package com.lanmetia.stage;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.home.ActivityEventDetail;
import com.lanmetia.image.ActivityPhotoDetial;
import com.lanmetia.image.ActivityPhotoShow;
import com.lanmetia.image.ActivityVideoDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.score.ActivityScoreDetail;
import com.lanmetia.team.ActivityDriverDetail;
import com.lanmetia.team.ActivityTeamDetail;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stage page (ActivityStageDetail) against the server replacement, started as FragmentStage starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStageDetailTest {

	/**
	 * Runs once before any test in the class, so every page started here sends its requests to the
	 * same running TestServer.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Starts the page with the Intent FragmentStage builds for a tapped stage. */
	private static ActivityStageDetail open(String courseId) {
		// The only extra is "course_id"; the tests use 201, 202 and 203, which the server answers
		// with different stage contents.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStageDetail.class);
		intent.putExtra("course_id", courseId);
		// setup() takes the activity through create, start and resume, so its first requests may
		// already be sent when this returns.
		return Robolectric.buildActivity(ActivityStageDetail.class, intent).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.scrHomepage);
	}

	/** Waits until the three replies have built the list (more rows than the header). */
	private static ActivityStageDetail loaded(ActivityStageDetail a) {
		ListView lv = list(a);
		// The header alone gives a count of 1, so a count above 1 means replies have added rows; a
		// page whose requests failed would never pass this wait.
		TestServer.await(() -> lv.getAdapter().getCount() > 1);
		return a;
	}

	/** Lays the screen out at 480 x height px and gives the list's row i as laid out (0 is the header). */
	private static View row(Activity a, int height, int i) {
		// getChildAt only sees rows that layout has placed on screen, so the decor view is
		// measured and laid out with exact specs first. A larger height lays out more rows: 8000
		// fits every row, 800 only the top ones. The index counts on-screen children, not adapter
		// positions.
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, height);
		return list(a).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> screen) {
		// Takes the next Intent recorded by the shadow, so repeated calls match taps in order; if
		// nothing was started, i is null and the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static View inner(View row, int listId, int i) {
		// Reads a nested list's child, which exists only after row() has laid the outer list out
		// tall enough for the nested list to place its rows.
		return ((ListView) row.findViewById(listId)).getChildAt(i);
	}

	@Test
	public void headerAndIntroTabShowTheStageAndACourseImageOpensThePhoto() {
		ActivityStageDetail a = loaded(open("202"));
		assertEquals("赛段详情", text(a.getWindow().getDecorView(), R.id.txtCenterTitle));
		assertEquals("第2赛段", text(a.getWindow().getDecorView(), R.id.tvStageNum));
		assertEquals("山口 - 高原", text(a.getWindow().getDecorView(), R.id.tvStageName));
		assertEquals("153.2km", text(a.getWindow().getDecorView(), R.id.tvDistance));
		assertEquals(View.GONE, a.findViewById(R.id.rlLoading).getVisibility());
		// Three rows: the header plus two intro rows, whose images are labelled 路线图 and 海拔图 in the
		// ordered-replies test.
		assertEquals(3, list(a).getAdapter().getCount());
		View second = row(a, 2000, 2);
		assertEquals("海拔图", text(second, R.id.tvContent));
		second.findViewById(R.id.ivContent).performClick();
		Intent photo = next(a, ActivityPhotoShow.class);
		// The photo viewer gets "from", a total of 1 and a one-item list holding the tapped
		// image's URL.
		assertEquals("stage", photo.getStringExtra("from"));
		assertEquals(1, photo.getIntExtra("totalNum", 0));
		assertTrue(photo.getStringArrayListExtra("list").get(0).endsWith("img/altitude.png"));
	}

	@Test
	public void galleryTabListsNewsAlbumsAndVideosWhichOpenAndShare() {
		ActivityStageDetail a = loaded(open("202"));
		// tvGallery2 is the gallery tab in the second tab bar, so this checks that bar switches
		// the list as the first one does.
		a.findViewById(R.id.tvGallery2).performClick();
		// Row 1 holds three nested lists, so it is laid out 8000 px tall to place all 12 news, 6
		// albums and 6 videos.
		View info = row(a, 8000, 1);
		ListView news = (ListView) info.findViewById(R.id.lvNews);
		assertEquals(12, news.getCount());
		assertEquals(6, ((ListView) info.findViewById(R.id.lvPhotos)).getCount());
		assertEquals(6, ((ListView) info.findViewById(R.id.lvVideos)).getCount());

		// Position 1 is the second news row; its Intent carries that item's title and page URL.
		news.performItemClick(news.getChildAt(1), 1, 0);
		Intent n = next(a, ActivityEventDetail.class);
		assertEquals("2016年第3条新闻", n.getStringExtra("title"));
		assertTrue(n.getStringExtra("url").endsWith("page/news-2-3.html"));

		View album = inner(info, R.id.lvPhotos, 0);
		assertEquals("2016年图集1", text(album, R.id.tvStageName));
		album.findViewById(R.id.rlContent).performClick();
		Intent al = next(a, ActivityPhotoDetial.class);
		assertEquals("2001", al.getStringExtra("image_tag_id"));
		album.findViewById(R.id.ivShare).performClick();
		// The share button opens a popup; the WeChat-friends entry in it records a share.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_weixin_friend).performClick();
		// The last entry of ShareSDK.shares is the share just made; its text must contain the
		// shareUrl the album page was given.
		HashMap<String, Object> share = ShareSDK.shares.get(ShareSDK.shares.size() - 1);
		assertEquals("Wechat", share.get("platform"));
		assertTrue(share.toString().contains(al.getStringExtra("shareUrl")));

		View video = inner(info, R.id.lvVideos, 0);
		video.findViewById(R.id.rlContent).performClick();
		String url = next(a, ActivityVideoDetail.class).getStringExtra("url");
		assertTrue(url.endsWith("page/video-2-1.html"));
		video.findViewById(R.id.ivShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.imgCopy).performClick();
		// The copy entry of the video's share popup puts the video page URL on the clipboard and
		// toasts 复制成功.
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, cm.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scoresTabShowsTheTopThreesWhichOpenTheirPages() {
		ActivityStageDetail a = loaded(open("202"));
		// rlMoving2 is the scores tab in the second bar; it turns the list into 10 rows, header
		// included.
		a.findViewById(R.id.rlMoving2).performClick();
		assertEquals(10, list(a).getAdapter().getCount());
		// One 8000 px layout places every row, so children 1, 3 and 5 are the stage, sprint and
		// team rankings.
		row(a, 8000, 0);
		View stage = list(a).getChildAt(1), sprint = list(a).getChildAt(3), team = list(a).getChildAt(5);
		// The title keeps its trailing space, and the "more" Intent passes the same string on as
		// titleCh.
		assertEquals("赛段个人成绩 ", text(stage, R.id.tvStagePersonalRank));
		assertEquals(3, ((ListView) stage.findViewById(R.id.lvStagePersonalRankRight)).getCount());
		View first = inner(stage, R.id.lvStagePersonalRankRight, 0);
		assertEquals("王磊", text(first, R.id.tvName));
		first.findViewById(R.id.rlRight).performClick();
		assertEquals("10000031403", next(a, ActivityDriverDetail.class).getStringExtra("uci"));

		stage.findViewById(R.id.tvMoreAll).performClick();
		Intent all = next(a, ActivityScoreDetail.class);
		assertEquals("202", all.getStringExtra("courseId"));
		// type "0" is the stage personal ranking, the index the rider-page test also uses for
		// 赛段个人成绩.
		assertEquals("0", all.getStringExtra("type"));
		assertEquals("赛段个人成绩 ", all.getStringExtra("titleCh"));

		View sprintFirst = inner(sprint, R.id.lvStagePersonalRankRight, 0);
		// A sprint row shows a 合计 label with the points total instead of a time.
		assertEquals("合计", text(sprintFirst, R.id.tvScoreHeard));
		assertEquals("20", text(sprintFirst, R.id.tvScore));

		assertEquals("赛段团体成绩 ", text(team, R.id.tvStagePersonalRank));
		View teamFirst = inner(team, R.id.lvStagePersonalRankRight, 0);
		assertEquals("队名", text(teamFirst, R.id.tvNameTip));
		teamFirst.findViewById(R.id.rlRight).performClick();
		assertEquals("DRG", next(a, ActivityTeamDetail.class).getStringExtra("teamId"));
	}

	@Test
	public void floatingTabBarShowsOnceTheHeadersBarHasScrolledOff() {
		ActivityStageDetail a = loaded(open("202"));
		a.findViewById(R.id.rlGallery).performClick();
		row(a, 800, 0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llTitleWrap1).getVisibility());
		list(a).setSelection(1);
		row(a, 800, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llTitleWrap1).getVisibility());
		list(a).setSelection(0);
		row(a, 800, 0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llTitleWrap1).getVisibility());
	}

	@Test
	public void emptyListsShowTheirNoticesAndEmptyRankingsGetNoRow() {
		// Stage 203 has no intro, news or scores, so on each tab row 1 is a notice row with that
		// tab's empty-list string.
		ActivityStageDetail a = loaded(open("203"));
		assertEquals("第3赛段", text(a.getWindow().getDecorView(), R.id.tvStageNum));
		assertEquals(a.getString(R.string.str_no_stage_info_new), text(row(a, 800, 1), R.id.tvNothingNotice));
		a.findViewById(R.id.rlGallery).performClick();
		assertEquals(a.getString(R.string.str_no_stage_news_new), text(row(a, 800, 1), R.id.tvNothingNotice));
		a.findViewById(R.id.rlMoving).performClick();
		assertEquals(a.getString(R.string.str_no_stage_score_new), text(row(a, 800, 1), R.id.tvNothingNotice));

		// stage 201 has no sprint, climbing or Asian team ranking: six rows, without those
		ActivityStageDetail b = loaded(open("201"));
		b.findViewById(R.id.rlMoving).performClick();
		// Seven rows against stage 202's ten: the three missing rankings get no row at all, not an
		// empty one.
		assertEquals(7, list(b).getAdapter().getCount());
		assertEquals("赛段团体成绩 ", text(row(b, 8000, 3), R.id.tvStagePersonalRank));
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) QhhApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void offlineStartShowsTheErrorPanelAndReloadSendsTheThreeRequests() {
		// Saves the current NetworkInfo so it can be put back once the page has started without
		// one.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ActivityStageDetail a = open("202");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlNetErrorContent).getVisibility());
		// Only the header row is present, since no reply came.
		assertEquals(1, list(a).getAdapter().getCount());

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		a.findViewById(R.id.tvReloading).performClick();
		// Advances the main looper by 100 ms so work the reload posted runs before waiting on the
		// server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		loaded(a);
		assertEquals(View.GONE, a.findViewById(R.id.rlNetErrorContent).getVisibility());
		assertEquals("第2赛段", text(a.getWindow().getDecorView(), R.id.tvStageNum));
		assertEquals(3, list(a).getAdapter().getCount());
	}

	/** Keeps a reply back until the test hands it on. */
	static class Held extends BasicHttpListener {
		/**
		 * Stays null until the server answers, which is what deliver() polls for.
		 */
		JSONObject reply;

		public void onSuccess(JSONObject jsonObject) {
			reply = jsonObject;
		}
	}

	/** Opens stage 202 with its requests held back, then hands the three replies on in the given order. */
	private static void deliver(ActivityStageDetail a, int... order) {
		// A single map carries course_id 202; "limit" 3 is added only after the first two requests
		// are sent.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("course_id", "202");
		Held detail = new Held(), info = new Held(), score = new Held();
		new QhhClient().getStageDetail(detail, map);
		new QhhClient().getStageInfo(info, map);
		map.put("limit", "3");
		new QhhClient().getStageAllRank(score, map);
		// All three replies must be in before any is handed to the page, so the order given is the
		// only order the page sees.
		TestServer.await(() -> detail.reply != null && info.reply != null && score.reply != null);
		// The page's listener fields are read directly; index i pairs each listener with its own
		// reply, and order picks which goes first.
		BasicHttpListener[] listeners = { a.getDetailListener, a.getInfoListener, a.stagePersonalRankListen };
		JSONObject[] replies = { detail.reply, info.reply, score.reply };
		for (int i : order) {
			listeners[i].onHttpSuccess(replies[i]);
			// A layout pass after each reply lets the list redraw between replies, as it would
			// between real answers.
			row(a, 2000, 0);
		}
	}

	/** The page with no request sent: started offline, then back online. */
	private static ActivityStageDetail held() {
		// Started with no network, so the page sends no requests. The network is then put back so
		// deliver's own requests can reach the server.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ActivityStageDetail a = open("202");
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		return a;
	}

	@Test
	public void repliesInAnyOrderBuildTheListFromAllThree() {
		// each reply comes last once: the last one builds the list
		int[][] orders = { { 0, 1, 2 }, { 1, 2, 0 }, { 2, 0, 1 } };
		for (int[] order : orders) {
			ActivityStageDetail a = held();
			deliver(a, order);
			assertEquals("路线图", text(row(a, 2000, 1), R.id.tvContent));
			assertEquals("海拔图", text(row(a, 2000, 2), R.id.tvContent));
			a.findViewById(R.id.rlGallery).performClick();
			assertEquals(12, ((ListView) row(a, 8000, 1).findViewById(R.id.lvNews)).getCount());
			a.findViewById(R.id.rlMoving).performClick();
			assertEquals(10, list(a).getAdapter().getCount());
		}
		// a tab tapped before the replies shows its rows once they are in
		ActivityStageDetail a = held();
		// rlMoving2 is tapped while the list holds only the header, so the scores rows must appear
		// once the three replies arrive.
		a.findViewById(R.id.rlMoving2).performClick();
		deliver(a, 0, 1, 2);
		assertEquals("赛段个人成绩 ", text(row(a, 8000, 1), R.id.tvStagePersonalRank));
	}
}
