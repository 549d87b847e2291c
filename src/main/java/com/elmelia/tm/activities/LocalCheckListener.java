package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.http.UserHttp;

/**
 * Saves whether others may find this user in search, then uploads the settings.
 */
final class LocalCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	LocalCheckListener(SettingActivity paramSettingActivity) {
		this.activity = paramSettingActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		if (paramBoolean)
			this.activity.sp.edit().putBoolean("local_ischecked", true)
					.commit();
		else
			this.activity.sp.edit().putBoolean("local_ischecked", false)
					.commit();
		this.activity.userDBEntity.setIsCanBeSearch(paramBoolean);
		new UserHttp(this.activity).uploadSettings(
				this.activity.userDBEntity, this.activity.handler, false, 1);
	}
}
