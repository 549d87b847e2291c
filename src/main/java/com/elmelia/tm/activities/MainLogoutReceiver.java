package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.LoginPrefs;
import com.elmelia.tm.utils.ToastUtils;

/**
 * 服务器强制下线：清除登录信息并回到登录界面
 */
final class MainLogoutReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainLogoutReceiver(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ToastUtils.showToast(activity.getApplication(), R.string.server_logout);
		// Login data is cleared before the login screen opens, since LoginActivity goes straight
		// to the main screen while isLogin is set.
		LoginPrefs.clearLoginInfo(activity);
		Intent login = new Intent(activity, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK drops every activity in the task, not just this one.
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(login);
		activity.finish();
	}
}
