package com.elmelia.tm.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtil {
	private static final String TAG = "TM";

	public static void log(Context context, String msg) {
		Log.i(TAG, msg);
	}

	public static void error(Context context, String msg) {
		Log.e(TAG, msg);
	}

	public static void logError(Context context, Throwable e) {
		// The message is the throwable's toString, and the stack trace is attached to the log.
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void logException(Context context, Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
