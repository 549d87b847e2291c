/*
 * Handles the start time picked in the time selector dialog. It formats the time as zero-padded
 * HH:mm, shows it in the start label and saves it under "notification_start_time" in the
 * activity's preferences. It then stores the Date on the user entity and uploads the settings,
 * with the result going to the activity's handler.
 */
package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class StartTimeSelectListener implements TimeSelectorDialog.OnItemClickListener {
	final NotificationSettingActivity activity;

	StartTimeSelectListener(NotificationSettingActivity notificationSettingActivity) {
		activity = notificationSettingActivity;
	}

	@Override
	public final void doEnter(Date date, View view) {
		String time;
		String mins = null;
		String hour = null;
		int h = date.getHours();
		int m = date.getMinutes();
		// For example, 7:03 becomes "07:03".
		if (h < 10) {
			hour = "0" + h;
		} else {
			hour = h + "";
		}
		if (m < 10) {
			mins = "0" + m;
		} else {
			mins = m + "";
		}
		time = hour + ':' + mins;
		activity.startTime.setText(time);
		activity.sp.edit().putString("notification_start_time", time).commit();
		activity.userDBEntity.setStartDND(date);
		UserHttp http = new UserHttp(activity);
		http.uploadSettings(activity.userDBEntity, activity.handler, false, 0);
	}
}
