/*
 * Three levels map onto debug, info and error. Tags pass through unchanged, so the tests can read
 * entries by tag.
 */
package de.zenvilio.magnussoft.skatmeister.util;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class AppLog {
	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
