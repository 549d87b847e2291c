/*
 * Forwards each tab change in the main screen's radio group to MainActivity.selectFragment,
 * passing the ID of the newly checked button.
 */
package com.elmelia.tm.activities;

import android.widget.RadioGroup;

final class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.selectFragment(checkedId);
	}
}
