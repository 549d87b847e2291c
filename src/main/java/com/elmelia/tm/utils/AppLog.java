package com.elmelia.tm.utils;

import android.util.Log;

/**
 * 不需要Context的日志工具
 */
public final class AppLog {
	private static final String TAG = "TMApp";

	/**
	 * These log under the fixed tag TMApp. The two-argument forms take their own tag.
	 */
	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
