/*
 * Key names and a reset for the login state kept in the "share_data" preferences file, the same
 * file AppUtils reads for its token and device id.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs {
	public static final String PWD = "pwd";
	public static final String IS_LOGIN = "isLogin";
	public static final String DEFAULT_CALENDAR_NAME = "default_calendar_name";
	public static final String LOGIN_USER_ID = "user_id";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
	}

	/**
	 * Resets the password, login flag, default calendar name and user id to empty, false, empty
	 * and 0 in one synchronous commit, returning whether the write succeeded. Other keys in the
	 * file are not touched.
	 */
	public static boolean clearLoginInfo(Context context) {
		SharedPreferences sharedPreferences =
				context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PWD, "");
		editor.putBoolean(IS_LOGIN, false);
		editor.putString(DEFAULT_CALENDAR_NAME, "");
		editor.putLong(LOGIN_USER_ID, 0l);
		return editor.commit();
	}
}
