/*
 * Takes the calendar picked in the calendar dialog, passes it through
 * CalendarDbUtils.withDisplayName for the current user, stores the result on the add-event
 * activity and shows its tempCalendarName on the calendar button.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.view.dialog.CalendarDialog;

final class AddEventCalendarSelectListener implements CalendarDialog.OnSelectedFinishListener {
	final AddEventAcivity addEventActivity;
	
	AddEventCalendarSelectListener(AddEventAcivity addEventActivity) {
		this.addEventActivity = addEventActivity;
	}

	@Override
	public void doSelected(TaskCalendar calendar) {
		addEventActivity.mCalendar = calendar;
		// The field is replaced by the returned object, so the label reads from that result.
		addEventActivity.mCalendar = CalendarDbUtils.withDisplayName(addEventActivity.mCalendar,
				addEventActivity.userId);

		addEventActivity.mCalendarButton.getWorkView().setText(addEventActivity.mCalendar.tempCalendarName);
	}
}
