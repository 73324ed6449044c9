/*
 * Drives the settings, feedback, about and search screens through Robolectric against one stub
 * server shared by the whole class, checking views, toasts, started intents, share records and
 * what the server received. A test that must know when a screen's request has been answered swaps
 * the screen's listener field for a Seen wrapper before the request goes out, then waits on its
 * done flag. Activities are either built and set up in one step through start or, where a listener
 * must be swapped first, built, patched and only then set up. noNetwork removes the active network
 * so that requests fail as if offline.
 */
package com.lanmetia.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lanmetia.R;
import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.image.ActivityVideoDetail;
import com.lanmetia.main.UpdateService;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.stubserver.QhhServer;
import com.lanmetia.team.ActivityDriverDetail;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, update, feedback, the about pages and search, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * One instance serves every test in the class, so server-side lists such as feedbacks grow
	 * across tests and must be compared against a count taken first.
	 */
	private static QhhServer server;

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	/** Passes a reply on to the screen's own listener and notes that it came. */
	static class Seen extends BasicHttpListener {
		/**
		 * The screen's own listener; each reply is handed to it first so the screen still updates
		 * its views.
		 */
		final BasicHttpListener to;
		/**
		 * Set only after the wrapped listener returns, so a test waiting on it sees the screen's
		 * finished state.
		 */
		boolean done;

		Seen(BasicHttpListener to) {
			this.to = to;
		}

		public void onSuccess(JSONObject result) {
			to.onSuccess(result);
			done = true;
		}

		/**
		 * Failures count as answered too, so waits on done also end on the error and offline
		 * paths.
		 */
		public void onFailure(int errCode, String errMsg) {
			to.onFailure(errCode, errMsg);
			done = true;
		}
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// setup runs create, start, resume and the first layout, so any request sent in onCreate
		// has already gone out; use this only when no listener needs swapping.
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the client treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void fill(File f, int bytes) throws Exception {
		f.getParentFile().mkdirs();
		// setLength gives the file its size without writing contents; mkdirs runs first because
		// the cache folders may not exist yet.
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.setLength(bytes);
		r.close();
	}

	@Test
	public void settingsShowAndClearTheCacheShowTheVersionAndShareTheServersText() throws Exception {
		File image = new File(QhhApplication.imageLocalFile, "a.png");
		File cached = new File(QhhApplication.imageLocalFile.getParentFile(), "ImageLoader/b");
		// 1024 KiB plus 512 KiB across the two folders gives the "1.5M" expected on the cache row.
		fill(image, 1024 * 1024);
		fill(cached, 512 * 1024);
		ActivityController<ActivitySetting> c = Robolectric.buildActivity(ActivitySetting.class);
		ActivitySetting a = c.get();
		// Swapped between get and setup, because setup runs onCreate, which sends the settings
		// request; a later swap would miss its reply.
		Seen share = new Seen(a.getSettingsListen);
		a.getSettingsListen = share;
		c.setup();
		assertEquals("1.5M", text(a, R.id.tvCacheNum));
		assertEquals("v2.0.1", text(a, R.id.tvVersionNum));
		// Waits for the settings reply so the share step below uses what the server sent.
		TestServer.await(() -> share.done);

		a.findViewById(R.id.rlClearCache).performClick();
		// Clearing deletes both files, after which the row reads "0M".
		assertFalse(image.exists() || cached.exists());
		assertEquals("0M", text(a, R.id.tvCacheNum));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.rlShare).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		// Picking an option dismisses the sheet and records the share in ShareSDK.shares, newest
		// last.
		sheet.getContentView().findViewById(R.id.share_qq).performClick();
		assertFalse(sheet.isShowing());
		HashMap<String, Object> qq = ShareSDK.shares.get(ShareSDK.shares.size() - 1);
		assertEquals("QQ", qq.get("platform"));
		assertEquals("赛事直播", qq.get("title"));
		assertEquals("随时随地关注比赛", qq.get("text"));
		// The expected link is the stub's base URL with its api/ segment replaced by the page
		// path.
		String url = server.getBaseUrl().replace("api/", "page/share-app.html");
		assertEquals(url, qq.get("url"));
		// The sheet closed after the QQ pick, so the row is tapped again to reach the copy option.
		a.findViewById(R.id.rlShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.imgCopy).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, cm.getText().toString());
	}

	/**
	 * Installs the watcher just before the tap that sends the version request, waits for the reply
	 * and returns the latest dialog, which is null when none has been shown.
	 */
	private static Dialog checkVersion(ActivitySetting a) {
		Seen version = new Seen(a.versionListen);
		a.versionListen = version;
		a.findViewById(R.id.rlCurrentVersion).performClick();
		TestServer.await(() -> version.done);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionOffersTheUpdateWhichDownloadsTheFileAndOpensTheInstaller() throws Exception {
		ActivitySetting a = start(ActivitySetting.class);
		Dialog dialog = checkVersion(a);
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.confirmTxt)).getText().toString();
		// The stub offers v2.1.0 with a two-item change list; only the start and end of the
		// message are checked.
		assertTrue(message, message.startsWith("发现新版本：v2.1.0") && message.endsWith("2. 修正已知问题"));
		dialog.findViewById(R.id.confirmOk).performClick();
		assertFalse(dialog.isShowing());
		// Confirming starts UpdateService; the activity does not download anything itself.
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		// Robolectric does not run a started service by itself, so it is built from the captured
		// Intent and given one start command.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// The download finishes off the main thread, so the test waits until some activity has
		// been started.
		TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The installer Intent must point at the file the service wrote into the image folder,
		// whose bytes match the stub's download.
		File apk = new File(QhhApplication.imageLocalFile, "updata.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals("stub apk\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void equalOrOlderServerVersionOffersNothing() throws Exception {
		ActivitySetting a = start(ActivitySetting.class);
		for (String installed : new String[] { "2.1.0", "2.1.1" }) {
			// Installed version set equal to, then newer than, the stub's 2.1.0; in both cases no
			// dialog may appear.
			shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = installed;
			assertNull(installed, checkVersion(a));
		}
	}

	@Test
	public void updateThatCannotBeDownloadedOpensNoInstaller() throws Exception {
		Intent service = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		// A loopback URL on port 1 that the test expects the download to fail on.
		service.putExtra("url", "http://127.0.0.1:1/file/app.apk");
		UpdateService s = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		// The service stopping itself marks the end of the failure path; only then does the
		// absence of an installer prove anything.
		TestServer.await(() -> shadowOf(s).isStoppedBySelf());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Reaches the feedback form as a user does, by tapping the settings row and building the
	 * activity from the Intent it started, then fills content and contact.
	 */
	private static ActivityFeedback feedback(String content) {
		ActivitySetting s = start(ActivitySetting.class);
		s.findViewById(R.id.rlFeedback).performClick();
		ActivityFeedback a = Robolectric.buildActivity(ActivityFeedback.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.edFeedBack)).setText(content);
		((EditText) a.findViewById(R.id.etContact)).setText("13800000000");
		return a;
	}

	@Test
	public void feedbackIsPostedAndThanked() {
		ActivityFeedback a = feedback("希望增加直播");
		// Counted first because the shared server keeps posts from earlier tests; the new post is
		// the entry at this index.
		int before = server.getFeedbacks().size();
		a.findViewById(R.id.btnInfoOne).performClick();
		// The form closes itself after a successful post, so waiting for finishing also waits for
		// the reply.
		TestServer.await(a::isFinishing);
		List<Map<String, String>> all = server.getFeedbacks();
		assertEquals(before + 1, all.size());
		Map<String, String> sent = all.get(before);
		assertEquals("希望增加直播", sent.get("content"));
		assertEquals("13800000000", sent.get("contact"));
		assertEquals("2", sent.get("terrace_type"));
		assertEquals(a.getString(R.string.str_commit_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackOrNoServerKeepsTheForm() {
		// Content of only spaces is refused with the fill-in toast before any request is made.
		ActivityFeedback a = feedback("  ");
		int before = server.getFeedbacks().size();
		a.findViewById(R.id.btnInfoOne).performClick();
		assertEquals(a.getString(R.string.str_please_fill_in), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edFeedBack)).setText("希望增加直播");
		// An offline submit shows the network-error toast, leaves the form open and posts nothing,
		// so the server's count stays at before.
		noNetwork();
		a.findViewById(R.id.btnInfoOne).performClick();
		assertEquals(a.getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(before, server.getFeedbacks().size());
	}

	@Test
	public void aboutTheMakersShowsItsText() {
		ActivitySetting s = start(ActivitySetting.class);
		s.findViewById(R.id.rlAboutYeTu).performClick();
		Activity a = Robolectric.buildActivity(ActivityAboutYetu.class, shadowOf(s).getNextStartedActivity())
				.setup().get();
		assertEquals(a.getString(R.string.str_about_yetu), text(a, R.id.txtCenterTitle));
		assertEquals(a.getString(R.string.yetu_about), text(a, R.id.textView2));
	}

	@Test
	public void aboutRowsOpenTheirPagesWithTheirTitles() {
		// Built without setup so the about listener can be swapped before onCreate sends its
		// request.
		ActivityController<ActivityAbout> c = Robolectric.buildActivity(ActivityAbout.class);
		ActivityAbout a = c.get();
		Seen about = new Seen(a.getAboutListen);
		a.getAboutListen = about;
		c.setup();
		TestServer.await(() -> about.done);
		// The three arrays line up by index: row i opens ActivityVideoDetail with title i and page
		// i, e.g. rlSummary gives str_saishi_summery and page/about-describe.html.
		int[] rows = { R.id.rlSummary, R.id.rlSaishiRole, R.id.rlRongyushan, R.id.rlSponsored, R.id.rlContactUs };
		int[] titles = { R.string.str_saishi_summery, R.string.str_saishi_guizhe, R.string.str_rongyusan,
				R.string.str_sponsored, R.string.str_conntact_us };
		String[] pages = { "describe", "rule", "gloryShirt", "sponsor", "contactUs" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent page = shadowOf(a).getNextStartedActivity();
			assertEquals(ActivityVideoDetail.class.getName(), page.getComponent().getClassName());
			assertEquals(a.getString(titles[i]), page.getStringExtra("title"));
			assertEquals(server.getBaseUrl().replace("api/", "page/about-" + pages[i] + ".html"),
					page.getStringExtra("url"));
		}
	}

	/**
	 * Same swap-then-trigger order as checkVersion: the watcher must be in place before the editor
	 * action sends the request.
	 */
	private static void search(ActivitySearchEvent a, String nickname) {
		Seen found = new Seen(a.searchListener);
		a.searchListener = found;
		EditText et = (EditText) a.findViewById(R.id.etSearch);
		et.setText(nickname);
		// The keyboard's search action on the field is what starts the search.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestServer.await(() -> found.done);
	}

	@Test
	public void searchListsTheRidersFoundAndOpensOne() {
		ActivitySearchEvent a = start(ActivitySearchEvent.class);
		ListView list = (ListView) a.findViewById(R.id.lvSh);
		search(a, "rossi");
		// The stub returns one rider for "rossi", and the result panel becomes visible.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llShContent).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Marco Rossi", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		// Tapping item 0 opens the rider detail keyed by the rider's uci extra.
		list.performItemClick(row, 0, 0);
		Intent rider = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDriverDetail.class.getName(), rider.getComponent().getClassName());
		assertEquals("10000011143", rider.getStringExtra("uci"));

		// Clearing empties the field and the list and brings back the tip text; cancel then
		// finishes the screen.
		a.findViewById(R.id.imgClear).performClick();
		assertEquals("", text(a, R.id.etSearch));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(a.getString(R.string.str_sh_tip), text(a, R.id.tvShTip));
		a.findViewById(R.id.tvCancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void searchWithNoResultOrNoServerSaysSo() {
		ActivitySearchEvent a = start(ActivitySearchEvent.class);
		// A name with no match shows the empty-result tip; once offline, the same tip view reports
		// the network error.
		search(a, "nobody");
		assertEquals(a.getString(R.string.str_sh_empty), text(a, R.id.tvShTip));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlSearchTip).getVisibility());
		noNetwork();
		search(a, "rossi");
		assertEquals(a.getString(R.string.str_net_error), text(a, R.id.tvShTip));
	}
}
