package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;

/**
 * 登录线程的结果：what = -1 表示连接或登录出错
 */
final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Other what values are ignored. The login result itself arrives by broadcast.
		if (msg.what == -1) {
			activity.onLoginException();
		}
	}
}
