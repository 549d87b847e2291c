package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录界面的广播：登录结果、注册成功
 */
final class LoginResultReceiver extends BroadcastReceiver {
	final LoginActivity activity;

	LoginResultReceiver(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A missing result_code reads as 0 and is shown by onLoginResult as an error code.
		if (action.equals("com.elmelia.tm.login.result")) {
			activity.onLoginResult(intent.getIntExtra("result_code", 0),
					intent.getStringExtra("hint"));
		} else if (action.equals("com.elmelia.tm.register.ok")) {
			// Either extra may be missing; fillAccount gets it as it is.
			activity.fillAccount(intent.getStringExtra("account"),
					intent.getStringExtra("pwd"));
		}
	}
}
