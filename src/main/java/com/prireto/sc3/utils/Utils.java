package com.prireto.sc3.utils;

import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public final class Utils {

	private Utils() {
	}

	/** Base64 text of the bytes, on one line. */
	public static String encodeToString(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The bytes of Base64 text: the same as {@link #decodeString}. */
	public static byte[] toByteArray(String base64) {
		return decodeString(base64);
	}

	/** The bytes of Base64 text. */
	public static byte[] decodeString(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	/** The hex SHA-256 of the text's UTF-8 bytes. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text from start up to end; an end past the text's length stops at its end. */
	public static String slice(String text, int start, int end) {
		return text.substring(start, Math.min(end, text.length()));
	}

	/** The text without its outer blanks, in Unicode normal form C. */
	public static String normalize(String text) {
		return Normalizer.normalize(text.trim(), Normalizer.Form.NFC);
	}

	/** When a screen last went to the background, in the elapsed time since boot (ms). */
	public static long screenPausedAt;

	public static void onScreenPaused() {
		screenPausedAt = SystemClock.elapsedRealtime();
	}

	/** The current time. */
	public static Date now() {
		return new Date();
	}
}
