/*
 * Calls QhhClient request methods directly against TestServer and records each outcome in Reply, a
 * BasicHttpListener that keeps either the JSON reply or the error code and message. Two tests
 * reach the static client field of HttpRestClient by reflection and add Apache request
 * interceptors to its DefaultHttpClient. That client is shared, so those tests remove their
 * interceptors in finally. Network loss is simulated through the shadowed ConnectivityManager.
 */
package com.lanmetia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.lanmetia.TestServer;
import com.lanmetia.applications.QhhApplication;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QhhClientTest {

	/**
	 * code is an Integer so that null can mean no failure has been reported; done() holds once
	 * either callback has run.
	 */
	static class Reply extends BasicHttpListener {
		JSONObject data;
		Integer code;
		String msg;

		public void onSuccess(JSONObject jsonObject) {
			data = jsonObject;
		}

		public void onFailure(int errCode, String errMsg) {
			code = errCode;
			msg = errMsg;
		}

		boolean done() {
			return data != null || code != null;
		}
	}

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Asks event "2" for a page of 10 and returns the array found under data.data; a null msg
	 * shows the failure callback never ran.
	 */
	private static JSONArray newsPage(int page) throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", "2");
		map.put("page", page);
		map.put("limit", 10);
		Reply reply = new Reply();
		new QhhClient().getImmformation(reply, map);
		TestServer.await(reply::done);
		assertNull(reply.msg);
		return reply.data.getJSONObject("data").getJSONArray("data");
	}

	@Test
	public void newsPagesReachTheListener() throws Exception {
		JSONArray first = newsPage(1), second = newsPage(2);
		assertEquals(10, first.length());
		assertEquals(10, second.length());
		// Different first titles show page 2 is not a repeat of page 1.
		assertFalse(first.getJSONObject(0).getString("title").equals(second.getJSONObject(0).getString("title")));
	}

	/**
	 * Screens ask for several things at once (Home: year, banner, store). A request held just before
	 * its headers are made, while another is sent and answered, is still sent and answered.
	 */
	@Test
	public void aRequestOvertakenByAnotherIsStillAnswered() throws Exception {
		Field field = HttpRestClient.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		// held is released when the first request reaches the interceptor, and overtaken lets that
		// request go on. held is already zero by the second request, so only the first is held.
		CountDownLatch held = new CountDownLatch(1), overtaken = new CountDownLatch(1);
		HttpRequestInterceptor hold = (request, context) -> {
			if (held.getCount() > 0) {
				held.countDown();
				try {
					overtaken.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// HttpRequestInterceptor may throw IOException, so an interrupt while holding
					// fails that one request.
					throw new IOException(e);
				}
			}
		};
		// Index 0 puts it ahead of the client's other interceptors.
		http.addRequestInterceptor(hold, 0);
		try {
			Reply first = new Reply(), second = new Reply();
			new QhhClient().getBanner(first, new HashMap<Object, Object>());
			held.await(10, TimeUnit.SECONDS);
			// Sent while the first is held, and it must be answered first; only then is the held
			// request released.
			new QhhClient().getBanner(second, new HashMap<Object, Object>());
			TestServer.await(second::done);
			overtaken.countDown();
			TestServer.await(first::done);
			assertNull(first.msg);
			// The held request still gets its success reply, result "1", after being overtaken.
			assertEquals("1", first.data.getString("result"));
		} finally {
			// Removes by the lambda's class, which only this interceptor has.
			http.removeRequestInterceptorByClass(hold.getClass());
		}
	}

	/** Login init goes out (with the version), and the guess form sends its content under "content". */
	@Test
	public void loginInitAndGuessGoOutWithTheirParameters() throws Exception {
		Field field = HttpRestClient.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		// Interceptors run on the client's request threads while the test iterates the list, hence
		// a copy-on-write list.
		List<String> sent = new CopyOnWriteArrayList<String>();
		HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().getUri());
		http.addRequestInterceptor(record);
		try {
			Reply login = new Reply(), guess = new Reply();
			new QhhClient().loginInit(login, new HashMap<Object, Object>());
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("content", "第三阶段");
			map.put("contact", "rider@example.com");
			map.put("terrace_type", "2");
			new QhhClient().putGuess(guess, map);
			TestServer.await(() -> login.done() && guess.done());
			String loginUri = null, guessUri = null;
			for (String uri : sent) {
				// Requests are told apart by path: "homeInfo" for login init and "index/news" for
				// the guess form.
				if (uri.contains("homeInfo")) {
					loginUri = uri;
				} else if (uri.contains("index/news")) {
					guessUri = uri;
				}
			}
			// Both checks read the query string, so these requests must carry their parameters in
			// the URI.
			assertEquals(QhhApplication.VERSION, Uri.parse(loginUri).getQueryParameter("version"));
			assertEquals("第三阶段", Uri.parse(guessUri).getQueryParameter("content"));
		} finally {
			http.removeRequestInterceptorByClass(record.getClass());
		}
	}

	@Test
	public void serverErrorReachesOnFailureWithItsCodeAndMessage() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Event "99" makes the server answer with error 1001 and a message.
		map.put("event_id", "99");
		Reply reply = new Reply();
		new QhhClient().getAbout(reply, map);
		TestServer.await(reply::done);
		assertNull(reply.data);
		assertEquals(1001, (int) reply.code);
		assertFalse(reply.msg.isEmpty());
	}

	@Test
	public void noNetworkReachesOnFailureWithNetError() {
		ConnectivityManager cm = (ConnectivityManager) QhhApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Reply reply = new Reply();
		new QhhClient().getBanner(reply, new HashMap<Object, Object>());
		// No wait before the check: with no active network, the failure arrives before getBanner
		// returns.
		assertEquals(HttpCode.NET_ERROR, (int) reply.code);
	}
}
