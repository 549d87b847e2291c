/*
 * Copies the all-day checkbox state straight into the task entity. Unlike the time, calendar and
 * reminder listeners, it neither calls submitData nor refreshes any button text.
 */
package com.elmelia.tm.fragments;

import android.widget.CompoundButton;

final class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {

	final TaskInfoFragment taskInfoFragment;

	AllDayCheckListener(TaskInfoFragment taskInfoFragment) {
		this.taskInfoFragment = taskInfoFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.taskInfoFragment.taskDBEntity.setAllDay(isChecked);
	}
}
