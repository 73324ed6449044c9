/*
 * Turns raw HTTP callbacks into two subclass hooks. onSuccess receives a JSON reply whose "result"
 * field reads as "1". Everything else goes to onFailure as an integer code and a message: server
 * rejections, JSON parse errors and transport failures. The base onFailure only compares the code
 * against the token code 51007.
 */
package com.lanmetia.network;

import com.lanmetia.applications.QhhLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Function Http callback basic parsing class,suggestion used<br>
 * 
 */
public abstract class BasicHttpListener implements IHttpListener {

	/**
	 * @see com.lanmetia.network.IHttpListener#onHttpSuccess(org.json.JSONObject)
	 */
	public final void onHttpSuccess(JSONObject jsonObject) {
		try {
			// The reply is serialized and read back with a JSONTokener, so a malformed value
			// surfaces as a JSONException and reaches the catch block.
			String strJson = jsonObject.toString();
			JSONTokener jsonParser = new JSONTokener(strJson);
			JSONObject response = (JSONObject) jsonParser.nextValue();

			QhhLog.d("success_data:" + jsonObject.toString());

			// optString gives "" for a missing key, so a reply without "result" is a failure; a
			// numeric 1 also reads as "1" and succeeds.
			if (response.optString("result").equals("1")) {
				onSuccess(jsonObject);
			} else {
				String errMsg = response.optString("msg");
				QhhLog.d("Error code :", errMsg, ",message : ", errMsg);

				// A missing or non-numeric "error" value is reported as code 0.
				onFailure(response.optInt("error"), errMsg);
			}
		} catch (JSONException e) {
			QhhLog.d("Error code :", "parse json error", ",message : ", e);
			e.printStackTrace();

			// Parse errors are reported with code 0, the same code a missing "error" field
			// produces.
			onFailure(0, "数据解析失败");
		}

	}

	/**
	 * @see com.lanmetia.network.IHttpListener#onHttpSuccess(java.lang.String)
	 */
	public void onHttpSuccess(String jsonString){

	};

	/**
	 * @see com.lanmetia.network.IHttpListener#onHttpFailure(int,
	 *      java.lang.String)
	 */
	public final void onHttpFailure(int errCode, String errMsg) {
		QhhLog.d("Error code :", errCode, ",message : ", errMsg);
		onFailure(errCode, errMsg);
	}

	/**
	 * @see com.lanmetia.network.IHttpListener#onHttpFailure(int,
	 *      java.lang.Throwable)
	 */
	public final void onHttpFailure(int errCode, Throwable err) {
		QhhLog.d("Error code :", errCode, ",message : ", err);
		// The message can be null; HttpRestClient's offline path passes a NoRouteToHostException
		// built without one.
		onFailure(errCode, err.getMessage());
	}

	/**
	 * 请求成功且result为1时回调
	 */
	public abstract void onSuccess(JSONObject jsonObject);

	/**
	 * 请求失败后统一处理
	 */
	public void onFailure(int errCode, String errMsg) {
		showDialogIfIsTokenCode(errCode);
	}

	/**
	 * @see com.lanmetia.network.IHttpListener#onProgress(int, int)
	 */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	/**
	 * 验证错误码是否需要给予用户提示
	 * 
	 * @param errCode
	 *            错误码
	 * @return 错误码和Code.CODE_51007相同返回true，否则返回false
	 */
	protected final boolean showDialogIfIsTokenCode(int errCode) {
		// The comparison is against 51007, the code of HttpCode.Code.CODE_51007.
		return (errCode == HttpCode.Code.CODE_51007.getCode());
	}

}
