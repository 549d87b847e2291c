/*
 * Handles the notification switch. The choice is saved under "is_notification_able" in the
 * activity's preferences and copied to the user entity's show-message setting. The whole settings
 * entity is then uploaded, with the result going to the activity's handler.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.http.UserHttp;

final class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingActivity activity;

	NotificationCheckListener(NotificationSettingActivity notificationSettingActivity) {
		activity = notificationSettingActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.sp.edit().putBoolean("is_notification_able", isChecked).commit();
		activity.userDBEntity.setShowMsg(isChecked);
		UserHttp http = new UserHttp(activity);
		http.uploadSettings(activity.userDBEntity, activity.handler, false, 0);
	}
}
