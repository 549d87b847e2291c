/*
 * Mirrors the checkbox into the "local_ischecked" preference and into the user entity's searchable
 * flag, then uploads the updated user entity through UserHttp.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.http.UserHttp;

final class LocalCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	LocalCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked)
			this.activity.sp.edit().putBoolean("local_ischecked", true)
					.commit();
		else
			this.activity.sp.edit().putBoolean("local_ischecked", false)
					.commit();
		this.activity.userDBEntity.setIsCanBeSearch(isChecked);
		new UserHttp(this.activity).uploadSettings(
				this.activity.userDBEntity, this.activity.handler, false, 1);
	}
}
