/*
 * Turns the chosen time into a zero-padded "HH:mm" label, shows it and saves it in shared
 * preferences, then stores the Date on the user entity and uploads the settings.
 */
package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class DefaultTimeSelectListener implements
		TimeSelectorDialog.OnItemClickListener {

	final NotificationSettingActivity activity;

	DefaultTimeSelectListener(NotificationSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void doEnter(Date date, View view) {
		int i = date.getHours();
		int j = date.getMinutes();
		String str = null;
		// Hours and minutes below 10 get a leading zero, so 7 hours 5 minutes becomes "07:05"
		// while 14:30 stays "14:30".
		if (i < 10) {
			str = "0" + i;

		} else {
			str = i + "";
		}
		if (j < 10) {
			str = str + ":0" + j;

		} else {
			str = str + ":" + j;
		}
		this.activity.defaultTime.setText(str);
		this.activity.getSharedPreferences("share_data", 0).edit()
				.putString("notification_default_time", str).commit();
		this.activity.userDBEntity.setAlerTime(date);
		new UserHttp(this.activity).uploadSettings(
				this.activity.userDBEntity, this.activity.handler, true, 0);
	}
}
