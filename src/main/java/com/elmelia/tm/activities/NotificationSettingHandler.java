/*
 * Handles two message codes for the notification settings screen. Code 1200 saves the user entity
 * through dbHandler and confirms with a toast. Code 1000 calls initView and, when its Integer obj
 * is positive, shows the matching error through ErrorCodeUtil.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.utils.ErrorCodeUtil;

final class NotificationSettingHandler extends Handler {
	final NotificationSettingActivity activity;

	NotificationSettingHandler(NotificationSettingActivity notificationSettingActivity) {
		activity = notificationSettingActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1200:
			activity.dbHandler.saveLoginUser(activity.userDBEntity);
			Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
			break;
		case 1000:
			activity.initView();
			// obj must hold an Integer, and a code of zero or less shows no error.
			int errorCode = (Integer) msg.obj;
			if (errorCode > 0) {
				ErrorCodeUtil errorUtil = new ErrorCodeUtil(activity);
				errorUtil.showError(errorCode);
			}
			break;
		}
	}
}
