package com.prireto.sc3.logging;

import android.util.Log;

/**
 * The app's log, tagged with the class that writes.
 */
public final class Logger {

	private Logger() {
	}

	public static void logException(Class<?> source, String message, Exception e) {
		Log.e(source.getSimpleName(), message, e);
	}

	public static void logError(Class<?> source, String message) {
		Log.e(source.getSimpleName(), message);
	}

	public static void error(Class<?> source, String message) {
		Log.e(source.getSimpleName(), message);
	}

	public static void error(Class<?> source, String message, Throwable e) {
		Log.e(source.getSimpleName(), message, e);
	}

	public static void error(Class<?> source, Throwable e) {
		Log.e(source.getSimpleName(), e.getMessage(), e);
	}

	public static void log(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public static void info(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public static void debug(Class<?> source, String message) {
		Log.d(source.getSimpleName(), message);
	}

	public static void i(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}
}
