package com.lanmetia.network;

import com.lanmetia.applications.QhhApplication;

public class QhhUrl {

	/**
	 * Image URLs always use this base, whatever the DEBUG setting is.
	 */
	public static final String IMAGE_BASE_URL = "http://203.0.113.10:8000/api/";

	/**
	 * The DEBUG flag only picks the port: 8000 when it is set and 9000 when it is not. The system
	 * property qhh.server, when set, replaces the address (e.g. http://127.0.0.1:8000/api/).
	 */
	public static final String BASE_URL = System.getProperty("qhh.server", QhhApplication.DEBUG ? "http://203.0.113.10:8000/api/"
			: "http://203.0.113.10:9000/api/");

	/**
	 * These interfaces only hold path fragments. Most of them end in "/" so that a method name can
	 * be appended directly.
	 */
	public static interface HomeInfo {
		/**
		 * This fragment has no trailing slash and is used on its own, without a suffix.
		 */
		public static final String homeInfo = "homeInfo";
	}

	public static interface Home {
		public static final String home = "index/";
	}

	public static interface Tuji {
		public static final String tuji = "screen/";
	}

	public static interface ImageInfo {
		public static final String image = "image";
	}

	public static interface Setting {
		public static final String setting = "setting/";
	}

	public static interface TeamInfo {
		public static final String team = "team/";
	}

	public static interface ScoreInfo {
		public static final String score = "score/";
	}

	public static interface Player {
		public static final String player = "player/";
	}

	public static interface StageInfo {
		public static final String stage = "course/";
	};
}
