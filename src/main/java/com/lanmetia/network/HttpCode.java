package com.lanmetia.network;

import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;

/**
 * @Function Define the error return codes, each one representing a meaning
 * 
 */
public final class HttpCode {

	/** success */
	public static int OK = Code.OK.getCode();
	/** Unknown error */
	public static int UNKOWN = Code.UNKOWN.getCode();
	/** Network error */
	public static int NET_ERROR = Code.NET_ERROR.getCode();
	/** Unknown exception */
	public static int UNKOWN_EXCEPTION = Code.UNKOWN_EXCEPTION.getCode();

	/** Error code key */
	public static String ERROR_CODE = "errorCode";
	/** Error message key */
	public static String ERROR_MSG = "errorMsg";

	/**
	 * @Function Error codes
	 * 
	 */
	public enum Code {

		/** Data resolution success */
		OK(0, R.string.code_ok),
		/** Unknown error types */
		UNKOWN(-1, R.string.code_unkown),
		/** no error message */
		NO_CODE(-2, R.string.code_no_code),
		/** Network error */
		NET_ERROR(-3, R.string.code_net_error),
		/** Unknown exception */
		UNKOWN_EXCEPTION(-4, R.string.code_unkown_exception),
		/** Authentication failure */
		CODE_51007(51007, R.string.code_50007),
		/** Last error */
		End(0, 0);
		/**
		 * End shares code 0 with OK; it must stay after OK so getCodeResId keeps resolving 0 to
		 * OK's message.
		 */
		;

		/** Error code */
		private int code;
		/** error message id */
		private int resId;

		/**
		 * @param code
		 *            Error code
		 * @param resId
		 *            error message id
		 */
		private Code(int code, int resId) {
			this.code = code;
			this.resId = resId;
		}

		/**
		 * 返回错误码
		 *
		 * @return 错误码
		 */
		public int getCode() {
			return code;
		}

		/**
		 * 返回错误信息ID
		 *
		 * @return 错误信息ID
		 */
		public int getResId() {
			return resId;
		}

	}

	/**
	 * 返回错误信息ID
	 *
	 * @param code
	 *            错误码
	 * @return 错误信息ID
	 */
	public static int getCodeResId(int code) {
		// Codes not listed in Code fall back to the NO_CODE message resource.
		int reId = Code.NO_CODE.getResId();
		// The scan stops at the first match, so for code 0 OK wins over End, whose resId of 0
		// would not be a valid resource.
		for (Code er : Code.values()) {
			if (er.getCode() == code) {
				reId = er.getResId();
				break;
			}
		}
		return reId;
	}

	/**
	 * 返回错误信息
	 * 
	 * @param code
	 *            错误码
	 * @return 错误信息
	 */
	public static String getCodeResString(int code) {
		int id = getCodeResId(code);
		// Depends on the application instance already existing; calling before it is set up would
		// fail.
		return QhhApplication.getInstance().getString(id);
	}

}
