/*
 * Handles the end time picked in the time selector dialog for the notification settings screen. It
 * formats the time as zero-padded HH:mm, shows it in the end label and saves it under
 * "notification_end_time" in the "share_data" preferences, then stores the Date on the user entity
 * and uploads the settings, with the result going to the activity's handler.
 */
package com.elmelia.tm.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class EndTimeSelectListener implements TimeSelectorDialog.OnItemClickListener {
	final NotificationSettingActivity activity;

	EndTimeSelectListener(NotificationSettingActivity notificationSettingActivity) {
		activity = notificationSettingActivity;
	}

	@Override
	public final void doEnter(Date date, View view) {
		String time;
		String mins = null;
		String hour = null;
		int h = date.getHours();
		int m = date.getMinutes();
		// Hours and minutes below 10 get a leading zero, so 9:05 becomes "09:05" while 14:30 stays
		// "14:30".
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
		activity.endTime.setText(time);
		SharedPreferences sp = activity.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		sp.edit().putString("notification_end_time", time).commit();
		activity.userDBEntity.setEndDND(date);
		UserHttp http = new UserHttp(activity);
		http.uploadSettings(activity.userDBEntity, activity.handler, false, 0);
	}
}
