/*
 * Handles the voice switch by adding or removing the 1 part of the alert type. Switching on turns
 * 2 into 3 and 0 into 1, and switching off turns 3 into 2 and 1 into 0, while the 2 part is kept.
 * Values outside 0 to 3 pass through unchanged. The switch is saved under "is_voice_open", and the
 * settings are uploaded with the result going to the activity's handler.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.http.UserHttp;

final class VoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingActivity activity;

	VoiceCheckListener(NotificationSettingActivity notificationSettingActivity) {
		activity = notificationSettingActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.sp.edit().putBoolean("is_voice_open", isChecked).commit();
		int alerType = activity.userDBEntity.getAlerType();
		if (alerType == 3) {
			alerType = isChecked == true ? 3 : 2;
		} else if (alerType == 2) {
			alerType = isChecked == true ? 3 : 2;
		} else if (alerType == 1) {
			alerType = isChecked == true ? 1 : 0;
		} else if (alerType == 0) {
			alerType = isChecked == true ? 1 : 0;
		}
		activity.userDBEntity.setAlerType(alerType);
		UserHttp http = new UserHttp(activity);
		http.uploadSettings(activity.userDBEntity, activity.handler, false, 0);
	}
}
