/*
 * Handles a first-day-of-week choice from a common dialog. When the network is available, it shows
 * the choice, posts it to the settings activity's handler and saves it under "first_day_of_week".
 */
package com.elmelia.tm.activities;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.view.dialog.CommonDialog;

/**
 * this class is used to setting first of day callback when user select right.
 */
final class SettingFirstDayCallback implements
		CommonDialog.CommonCallback {

	final SettingActivity activity;

	SettingFirstDayCallback(SettingActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void onSelected(final String item, int position) {
		// A null or empty item is ignored, so nothing is shown, posted or saved.
		if (!TextUtils.isEmpty(item)) {
			// 是否网络连接。
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else {
				activity.firstDayOfWeek.setText(item);
				Message msg = activity.handler.obtainMessage();
				// Only the exact item "周一" maps to 1, and every other item sends 0; both go out
				// with what 120.
				if (item.equals("周一")) {
					msg.obj = 1;
				} else {
					msg.obj = 0;
				}
				msg.what = 120;
				activity.handler.sendMessage(msg);
				activity.sp.edit().putString("first_day_of_week", item)
						.commit();
			}
		}
	}
}
