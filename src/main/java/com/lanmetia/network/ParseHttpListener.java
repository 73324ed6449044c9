/*
 * Parses replies off the main thread. A "result" of 1 queues the JSON on a private HandlerThread,
 * where parseDateTask builds an object. That object is posted to the main looper and handed to
 * afterParseData. Any other result, an unparseable string or a transport failure instead quits the
 * worker looper and calls onFailure on the calling thread. Both loopers share one ServiceHandler
 * class and pick their work by the message's what value.
 */
package com.lanmetia.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanmetia.applications.QhhLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * * @Function Http Databroker for resolvers <br>
 * 
 * <br>
 * 执行Http请求后，HttpRestClient返回JSON数据给ParseHttpListener。 ParseHttpListener采用多线程执行数据解析，当数据解析后，由回调外部类中的afterParseData
 * 进行处理
 * 
 */
public abstract class ParseHttpListener implements IHttpListener {

	/** 待解析数据为String */
	public static final int MSG_PARSEDATESTRING = 0;

	/** 待解析数据为JSONObject */
	public static final int MSG_PARSEDATE = 10;

	/** 回调解析后的数据 */
	public static final int MSG_UPDATEUI = 20;

	/** 解析数据Looper */
	private volatile Looper mServiceLooper;

	/** 解析数据Handler */
	private volatile ServiceHandler mServiceHandler;

	/** 主Handler */
	private volatile ServiceHandler mMainHandler;

	/**
	 * Each listener starts its own parse thread, so one instance should serve one request; the
	 * thread quits after its first parse or failure.
	 */
	public ParseHttpListener() {
		// getLooper blocks until the new thread's looper exists, so mServiceHandler can be built
		// right after.
		HandlerThread thread = new HandlerThread("HttpListenerThread");
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		// Binding to the main looper makes afterParseData run on the UI thread.
		mMainHandler = new ServiceHandler(Looper.getMainLooper());
	}

	/**
	 * 解析Json数据成相应的对象理
	 */
	protected abstract Object parseDateTask(JSONObject jsonObject);

	/**
	 * 解析Json数据成相应的对象理
	 */
	protected abstract Object parseDateTask(String jsonString);

	/**
	 * 提供给外部类数据回调接口,需要在该接口内处理成功或失败后需要对UI进行更新的操作
	 * 
	 * @param object
	 *            回调对象
	 */
	protected abstract void afterParseData(Object object);

	/**
	 * 提供给外部类数据回调接口,需要在该接口内处理成功或失败后需要对UI进行更新的操作
	 * 
	 * @param jsonString
	 *            回调对象
	 */
	protected abstract void afterParseData(String jsonString);

	/**
	 * 数据成功返回后，解析数据
	 */
	public final void onHttpSuccess(JSONObject jsonObject) {
		// optInt defaults to 0 and also accepts the string "1", so a missing "result" becomes code
		// 0 and a failure.
		int code = jsonObject.optInt("result", 0);
		if (code == 1) {
			beginParseDate(jsonObject);
		} else {
			// The message comes from the "errorMsg" key, not the "msg" key that BasicHttpListener
			// reads.
			String errMsg = jsonObject.optString(HttpCode.ERROR_MSG);
			QhhLog.d("Error code :", code, ",message : ", errMsg);
			// No parse message will be queued on this path, so the worker looper is quit before
			// reporting.
			stopSelf();
			onFailure(code, errMsg);
		}
	}

	/**
	 * 数据成功返回后，解析数据
	 */
	public final void onHttpSuccess(String jsonString) {
		try {
			// An unparseable string is reported to onFailure as a parse failure.
			JSONObject dataJson = new JSONObject(jsonString);
			int code = dataJson.optInt("result", 0);
			if (code == 1) {
				// This queues an MSG_PARSEDATE message; the String overload of parseDateTask is
				// not reached from this method.
				beginParseDate(dataJson);
			} else {
				String errMsg = dataJson.optString(HttpCode.ERROR_MSG);
				QhhLog.d("Error code :", code, ",message : ", errMsg);
				stopSelf();
				onFailure(code, errMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			stopSelf();
			onFailure(0, "数据解析失败");
		}
	}

	/**
	 * 请求失败
	 */
	public final void onHttpFailure(int errCode, String errMsg) {
		QhhLog.d("Error code :", errCode, ",message : ", errMsg);
		stopSelf();
		onFailure(errCode, errMsg);
	}

	/**
	 * 请求失败
	 */
	public final void onHttpFailure(int errCode, Throwable err) {
		QhhLog.d("Error code :", errCode, ",message : ", err);
		stopSelf();
		// getMessage can be null, for example for a NoRouteToHostException built without a
		// message.
		onFailure(errCode, err.getMessage());
	}

	/**
	 * 请求失败后统一处理
	 * 
	 * @param errCode
	 *            error code
	 * @param errMsg
	 *            error message
	 */
	public void onFailure(int errCode, String errMsg) {
		showDialogIfIsTokenCode(errCode);
	}

	/**
	 * 验证错误码是否需要给予用户提示
	 * 
	 * @param errCode
	 *            错误码
	 * @return 错误码和Code.CODE_51007相同返回true，否则返回false
	 */
	protected final boolean showDialogIfIsTokenCode(int errCode) {
		return (errCode == HttpCode.Code.CODE_51007.getCode());
	}

	/**
	 * 开始解析Json数据线程
	 */
	public void beginParseDate(String jsonString) {
		// Once stopSelf has quit the worker looper, the queue refuses new messages and this parse
		// never runs.
		mServiceHandler.obtainMessage(MSG_PARSEDATESTRING, jsonString).sendToTarget();
	}

	/**
	 * 开始解析Json数据线程
	 */
	public void beginParseDate(JSONObject jsonObject) {
		mServiceHandler.obtainMessage(MSG_PARSEDATE, jsonObject).sendToTarget();
	}

	/**
	 * 数据解析后，返回给页面进行处理
	 */
	private void notifyDateParse(Object object) {
		System.out.println("============notifyDateParse===========");
		// The message goes to the main-looper handler, whose MSG_UPDATEUI case calls
		// afterParseData.
		Message msg = mMainHandler.obtainMessage();
		msg.what = MSG_UPDATEUI;
		msg.obj = object;
		mMainHandler.sendMessage(msg);
	}

	/**
	 * The same class serves both loopers. The parse cases only arrive on the worker looper and
	 * MSG_UPDATEUI only on the main looper.
	 */
	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			System.out.println("++++++++++++++++++++Handler message what:" + msg.what);
			switch (msg.what) {
			case MSG_PARSEDATESTRING:
				String jsonString = (String) msg.obj;
				// The result is posted before quitting. Quitting the worker looper does not affect
				// the main looper, so the update is still delivered.
				notifyDateParse(parseDateTask(jsonString));
				// 运行结束后，停止解析线程
				stopSelf();
				break;

			case MSG_PARSEDATE:
				JSONObject jsonObject = (JSONObject) msg.obj;
				notifyDateParse(parseDateTask(jsonObject));
				// 运行结束后，停止解析线程
				stopSelf();
				break;

			case MSG_UPDATEUI:
				// 更新界面
				afterParseData(msg.obj);
				break;
			}
		}
	}

	private void stopSelf() {
		// quit drops messages still pending on the worker queue, and calling it again has no
		// further effect.
		mServiceLooper.quit();
	}

}
