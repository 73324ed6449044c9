/*
 * Callbacks for a request's outcome: parsed or raw success, failure by message or by exception,
 * and transfer progress.
 */
package com.lanmetia.network;

import org.json.JSONObject;

/**
 * What ParseHttpRetrunHandler hands a request's outcome to.
 */
public interface IHttpListener {

	void onHttpSuccess(JSONObject jsonObject);

	void onHttpSuccess(String jsonString);

	void onHttpFailure(int errCode, String errMsg);

	void onHttpFailure(int errCode, Throwable err);

	void onProgress(int bytesWritten, int totalSize);
}
