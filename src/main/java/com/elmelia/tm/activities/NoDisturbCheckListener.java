/*
 * Handles the do-not-disturb switch on the notification settings screen. It shows or hides the
 * time rows and saves the switch to preferences. When the switch is turned on, it fills the start
 * and end labels from the user entity, creating default times for any that are missing. The switch
 * state is then stored on the entity, and the whole settings entity is uploaded with the result
 * going to the activity's handler.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.http.UserHttp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class NoDisturbCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingActivity activity;
	/**
	 * Formatter supplied by the activity, used to turn stored start and end times into label text.
	 */
	private final SimpleDateFormat timeFormat;

	NoDisturbCheckListener(NotificationSettingActivity notificationSettingActivity, SimpleDateFormat sdf) {
		activity = notificationSettingActivity;
		timeFormat = sdf;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.hideOrShow(isChecked);
		activity.sp.edit().putBoolean("is_no_disturb", isChecked).commit();
		if (isChecked) {
			Calendar oCalendar = Calendar.getInstance();
			Calendar eCalendar = Calendar.getInstance();
			String startT;
			String endT;
			oCalendar.setTime(new Date(System.currentTimeMillis()));
			eCalendar.setTime(new Date(System.currentTimeMillis()));
			if (activity.userDBEntity.getStartDND() != null) {
				startT = timeFormat.format(activity.userDBEntity.getStartDND());
			} else {
				// On the lenient Calendar, HOUR_OF_DAY 24 rolls over to midnight at the start of
				// the next day. For example, switching on at 15:30 stores the start as 00:00:00
				// tomorrow, while the label shows "00:00".
				oCalendar.set(Calendar.HOUR_OF_DAY, 24);
				oCalendar.set(Calendar.MINUTE, 0);
				oCalendar.set(Calendar.SECOND, 0);
				Date dnd_start = oCalendar.getTime();
				activity.userDBEntity.setStartDND(dnd_start);
				startT = "00:00";
			}
			activity.startTime.setText(startT);
			if (activity.userDBEntity.getEndDND() != null) {
				endT = timeFormat.format(activity.userDBEntity.getEndDND());
			} else {
				// The default end is 08:00:00 on the current day, shown as "08:00".
				eCalendar.set(Calendar.HOUR_OF_DAY, 8);
				eCalendar.set(Calendar.MINUTE, 0);
				eCalendar.set(Calendar.SECOND, 0);
				Date dnd_end = eCalendar.getTime();
				activity.userDBEntity.setEndDND(dnd_end);
				endT = "08:00";
			}
			activity.endTime.setText(endT);
		}
		activity.userDBEntity.setIsDND(isChecked);
		UserHttp http = new UserHttp(activity);
		http.uploadSettings(activity.userDBEntity, activity.handler, false, 0);
	}
}
