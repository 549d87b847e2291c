/*
 * Toggles a calendar's visibility by asking the owner's callback for the opposite of the current
 * isShow value, which is read at click time.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.TaskCalendar;

final class ShowToggleClickListener implements View.OnClickListener {

	private final int position;

	private final TaskCalendar calendar;

	final ManagerCalendarAdapter owner;

	ShowToggleClickListener(ManagerCalendarAdapter owner, TaskCalendar calendar,
			int position) {
		this.owner = owner;
		this.calendar = calendar;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// For example, isShow 1 sends 0 to hide the calendar, and isShow 0 sends 1 to show it.
		if (calendar.getIsShow() > 0) {
			owner.listener.mIsShow(this.position, 0);
		} else {
			owner.listener.mIsShow(this.position, 1);
		}
	}
}
