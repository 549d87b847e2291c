/*
 * Handles the vibrate switch: it saves the choice under "is_vibrate_able", updates the entity's
 * alert type and uploads the settings. The alert type is treated as two flags, and vibrate adds or
 * removes the 2 part. Switching on turns 1 into 3 and 0 into 2, and switching off turns 3 into 1
 * and 2 into 0, while the 1 part is kept. Values outside 0 to 3 pass through unchanged.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.http.UserHttp;

final class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSettingActivity activity;

	VibrateCheckListener(NotificationSettingActivity notificationSettingActivity) {
		activity = notificationSettingActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.sp.edit().putBoolean("is_vibrate_able", isChecked).commit();
		int alerType = activity.userDBEntity.getAlerType();
		if (alerType == 3) {
			alerType = isChecked == true ? 3 : 1;
		} else if (alerType == 2) {
			alerType = isChecked == true ? 2 : 0;
		} else if (alerType == 1) {
			alerType = isChecked == true ? 3 : 1;
		} else if (alerType == 0) {
			alerType = isChecked == true ? 2 : 0;
		}
		activity.userDBEntity.setAlerType(alerType);
		UserHttp http = new UserHttp(activity);
		http.uploadSettings(activity.userDBEntity, activity.handler, false, 0);
	}
}
