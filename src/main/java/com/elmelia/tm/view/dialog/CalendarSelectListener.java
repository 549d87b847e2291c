/*
 * Stores each calendar picked in a CalendarSelectAdapter into the owning CalendarDialog's
 * mCalendarValue field, replacing any earlier pick; nothing else is updated.
 */
package com.elmelia.tm.view.dialog;

import com.elmelia.tm.adapters.CalendarSelectAdapter;
import com.elmelia.tm.db.entity.TaskCalendar;

final class CalendarSelectListener implements CalendarSelectAdapter.OnCalendarSelectListener {
	final CalendarDialog dialog;

	CalendarSelectListener(CalendarDialog calendarDialog) {
		dialog = calendarDialog;
	}

	@Override
	public final void onCalendarSelected(final TaskCalendar calendar) {
		dialog.mCalendarValue = calendar;
	}
}
