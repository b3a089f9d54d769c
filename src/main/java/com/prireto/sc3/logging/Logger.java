package com.prireto.sc3.logging;

import android.util.Log;

/**
 * The app's log, tagged with the class that writes. The code calls some levels by more than one name;
 * each name writes through the one method of its level.
 */
public final class Logger {

	private Logger() {
	}

	public static void error(Class<?> source, String message) {
		Log.e(source.getSimpleName(), message);
	}

	public static void error(Class<?> source, String message, Throwable e) {
		Log.e(source.getSimpleName(), message, e);
	}

	public static void error(Class<?> source, Throwable e) {
		error(source, e.getMessage(), e);
	}

	public static void logException(Class<?> source, String message, Exception e) {
		error(source, message, e);
	}

	public static void logError(Class<?> source, String message) {
		error(source, message);
	}

	public static void info(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public static void log(Class<?> source, String message) {
		info(source, message);
	}

	public static void debug(Class<?> source, String message) {
		Log.d(source.getSimpleName(), message);
	}
}
