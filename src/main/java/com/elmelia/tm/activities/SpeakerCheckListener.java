/*
 * Saves the inverse of the switch in the "is_speaker" preference: checked stores false and
 * unchecked stores true.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

final class SpeakerCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SpeakerCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!isChecked)
			this.activity.sp.edit().putBoolean("is_speaker", true).commit();
		else
			this.activity.sp.edit().putBoolean("is_speaker", false).commit();
	}
}
