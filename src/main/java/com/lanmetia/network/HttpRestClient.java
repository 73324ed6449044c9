package com.lanmetia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;

import java.net.NoRouteToHostException;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * @Function Simple encapsulation HTTP base on AsyncHttpClient,
 *           and use static form to get or post
 * 
 * 
 */

public class HttpRestClient {

	// AsyncHttpClient. Each request gets a context of its own over the client's shared one: in the
	// shared one, requests running at once overwrite each other's connection, and a request could
	// use one that another had already released ("No wrapped connection") and fail unsent.
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	// Cookie store
	private static PersistentCookieStore myCookieStore = new PersistentCookieStore(QhhApplication.getInstance());

	/**
	 * Gets with the specified URL and parameters, and uses regular callbacks
	 * 
	 * @param url
	 *          the URL to get the request
	 * @param responseHandler
	 *          AsyncHttpResponseHandler callback class
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Relative paths are appended to QhhUrl.BASE_URL with no separator handling, so the caller
		// must supply any leading slash.
		String absoluteurl = getAbsoluteUrl(url);
		QhhLog.i("getUrl:", absoluteurl);
		if (params != null) {
			QhhLog.i("getParams:", params.toString());
		}
		// When offline no request is sent and the handler's failure path runs synchronously on the
		// calling thread.
		if (networkAvailable()) {
			client.get(absoluteurl, params, responseHandler);
		} else {
			// 网络无法连接的处理，代码复用
			networkUnAvailable(responseHandler);
		}
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler,
			Boolean isShowNetworkAvailable) {
		String absoluteurl = getAbsoluteUrl(url);
		QhhLog.i("getUrl:", absoluteurl);
		if (params != null) {
			// The logged "&" join is only for readability; the real query string is built by
			// AsyncHttpClient.
			QhhLog.i("getParams:get ", absoluteurl + "&" + params.toString());
		}
		if (networkAvailable()) {
			client.get(absoluteurl, params, responseHandler);
		} else {
			// 网络无法连接的处理，代码复用
			networkUnAvailable(responseHandler);
			// The flag is currently checked with no effect; a null Boolean here would throw on
			// unboxing.
			if (isShowNetworkAvailable) {
			}
		}
	}

	/**
	 * 使用post方法和响应处理类发出一条请求指定的URL。
	 * 
	 * @param url
	 *          想要获取得请求的URL
	 * @param responseHandler
	 *          用于处理服务器响应和错误调用的处理类
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String absoluteurl = getAbsoluteUrl(url);
		QhhLog.i("postUrl:", absoluteurl);
		if (params != null) {
			QhhLog.i("getParams:post ", absoluteurl + "&" + params.toString());
		}
		if (networkAvailable()) {
			client.post(absoluteurl, params, responseHandler);
		} else {
			// 网络无法连接的处理，代码复用
			networkUnAvailable(responseHandler);
		}
	}

	/**
	 * 使用post方法和响应处理类发出一条请求指定的URL。
	 * 
	 * @param url
	 *          想要获取得请求的URL
	 * @param responseHandler
	 *          用于处理服务器响应和错误调用的处理类
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler,
			Boolean isShowNetworkAvailable) {
		String absoluteurl = getAbsoluteUrl(url);
		QhhLog.i("postUrl:", absoluteurl);
		if (params != null) {
			QhhLog.i("params:", params.toString());
		}
		if (networkAvailable()) {
			client.post(absoluteurl, params, responseHandler);
		} else {
			networkUnAvailable(responseHandler);
			if (isShowNetworkAvailable) {
			}
		}
	}

	/**
	 * 获取当前请求的绝对路径（带完整的基准地址及请求的相对路径）
	 * 
	 * @param relativeUrl
	 *          Url的相对地址（相比基准地址）
	 * @return 请求的绝对路径（带完整的基准地址及请求的相对路径）
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return QhhUrl.BASE_URL + relativeUrl;
	}

	/**
	 * Network is reachable
	 * 
	 * @return
	 */
	private static boolean networkAvailable() {
		ConnectivityManager cManager = (ConnectivityManager) QhhApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Counts a connecting network as available, so a request may still fail later with a
		// socket or timeout error.
		return (!(info == null) && info.isConnectedOrConnecting());
	}

	/**
	 * network unreachable
	 * 
	 * @param responseHandler
	 */
	private static void networkUnAvailable(AsyncHttpResponseHandler responseHandler) {
		// A synthetic 404 with no headers or body; ParseHttpRetrunHandler maps
		// NoRouteToHostException, a SocketException, to NET_ERROR.
		responseHandler.onFailure(404, null, null, new NoRouteToHostException());
	}

}
