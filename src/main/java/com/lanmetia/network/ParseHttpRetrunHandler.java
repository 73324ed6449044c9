/*
 * Sends its request while being constructed, then turns the async client's callbacks into
 * IHttpListener calls. Plain requests add "version" to params. Encoded requests add it to the map,
 * turn the map into JSON with Gson, encode that with Code.enCode and send the result as one
 * "params" field. Replies reach the listener as a JSONObject. Errors are sorted into network error
 * or unknown exception.
 */
package com.lanmetia.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;
import com.lanmetia.utils.Code;

import java.net.SocketException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * @Function Check the data encapsulation base request object
 * 
 * 
 */
public class ParseHttpRetrunHandler extends AsyncHttpResponseHandler {

	public enum RequestType {
		/** POST */
		POST,
		/** GET */
		GET
	}

	public ParseHttpRetrunHandler(String url, RequestParams params, Map<Object, Object> map, IHttpListener listen,
			RequestType type, boolean isEncode) {
		// The listener is stored before the request starts, since the callbacks below read it.
		mHttpListener = listen;
		if (!isEncode) {
			// On this path params must not be null, because "version" is put into it directly.
			params.put("version", QhhApplication.VERSION);
			if (type == RequestType.GET) {
				HttpRestClient.get(url, params, this);
			} else {
				HttpRestClient.post(url, params, this);
			}
		} else {
			Code.getInstance();
			RequestParams paramsNew = new RequestParams();
			if (map != null)
				map.put("version", QhhApplication.VERSION);
			if (type == RequestType.GET) {
				if (map != null) {
					if (map != null) {
						// For example, a map {uid=5} gains "version", becomes JSON text, and the
						// encoded string is sent under the single key "params".
						String strEnCode = Code.enCode(hashMapToJson(map));
						paramsNew.put("params", strEnCode);
					}
					HttpRestClient.get(url, paramsNew, this);
				} else {
					// A null map sends the request with no parameters at all.
					HttpRestClient.get(url, null, this);
				}
			} else {
				if (map != null) {
					if (map != null) {
						String strEnCode = Code.enCode(hashMapToJson(map));
						paramsNew.put("params", strEnCode);
					}
					HttpRestClient.post(url, paramsNew, this);
				} else {
					HttpRestClient.post(url, null, this);
				}
			}
		}
	}

	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		QhhLog.d(response, "response");
		JSONObject jsonObject;
		if (mHttpListener != null) {
			try {
				if (!TextUtils.isEmpty(response)) {
					jsonObject = new JSONObject(response);
					// Exceptions thrown inside the listener are caught below too, so they also end
					// up as a listener failure.
					mHttpListener.onHttpSuccess(jsonObject);
				} else {
					// An empty body goes to the String overload, which BasicHttpListener ignores
					// and ParseHttpListener reports as a parse failure.
					mHttpListener.onHttpSuccess("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				QhhLog.e("ParseModel", "解析response to BaseGson 错误。");
				// Status 0 with the caught exception; unless it is a SocketException, it is
				// reported as UNKOWN_EXCEPTION (-4).
				onFailure(0, null, null, e);
			}
		}
	}

	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		QhhLog.i("onFailure:", statusCode, error);
		if (mHttpListener != null) {
			try {
				// connect error
				if (error instanceof SocketException) {
					// NoRouteToHostException is a SocketException, so HttpRestClient's offline
					// path (status 404) is reported as NET_ERROR (-3).
					mHttpListener.onHttpFailure(HttpCode.NET_ERROR, error);
				} else if (error instanceof ConnectTimeoutException) {
					// ConnectTimeoutException is not a SocketException, so it needs its own branch
					// to count as a network error.
					mHttpListener.onHttpFailure(HttpCode.NET_ERROR, error);
				} else {
					// ohter errors
					mHttpListener.onHttpFailure(HttpCode.UNKOWN_EXCEPTION, error);
				}
			} catch (Exception e) {
				QhhLog.e(e);
			}
		}
	}

	public void onProgress(int bytesWritten, int totalSize) {
		// Progress goes to the listener first and then to the library's own handling.
		mHttpListener.onProgress(bytesWritten, totalSize);
		super.onProgress(bytesWritten, totalSize);
	}

	public static String hashMapToJson(Map<Object, Object> map) {
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	IHttpListener mHttpListener;

}
