package com.prireto.sc3.utils;

import android.util.Base64;

import java.util.Date;

public final class Utils {

	private Utils() {
	}

	/** Base64 text of the bytes, on one line. */
	public static String encodeToString(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The bytes of Base64 text. */
	public static byte[] toByteArray(String base64) {
		return Base64.decode(base64, Base64.NO_WRAP);
	}

	/** The current time. */
	public static Date now() {
		return new Date();
	}
}
