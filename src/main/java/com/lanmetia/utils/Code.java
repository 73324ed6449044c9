package com.lanmetia.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a request's JSON parameters for the encoded request form: Base64 of its UTF-8 bytes.
 */
public class Code {

	private static final Code instance = new Code();

	public static Code getInstance() {
		return instance;
	}

	public static String enCode(String json) {
		// NO_WRAP gives one line with no line breaks. For example, "{}" encodes as "e30=".
		return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
