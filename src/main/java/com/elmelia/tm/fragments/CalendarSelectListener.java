/*
 * Applies a calendar picked in CalendarDialog to the task being edited. It stores the calendar on
 * the entity, shows its display name on the calendar button, then saves through submitData.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.view.dialog.CalendarDialog;

final class CalendarSelectListener implements CalendarDialog.OnSelectedFinishListener {

	final TaskInfoFragment taskInfoFragment;

	CalendarSelectListener(TaskInfoFragment taskInfoFragment) {
		this.taskInfoFragment = taskInfoFragment;
	}

	@Override
	public final void doSelected(TaskCalendar calendarFrist) {
		// A null selection is ignored, leaving the entity, the button text and the saved data
		// unchanged.
		if (calendarFrist != null) {
			this.taskInfoFragment.taskDBEntity.setCalendar(calendarFrist);
			// The shown text is tempCalendarName from CalendarDbUtils.withDisplayName, resolved
			// for the fragment's userId.
			TaskCalendar showTaskCalendar = CalendarDbUtils.withDisplayName(
					calendarFrist, this.taskInfoFragment.userId);
			this.taskInfoFragment.mCalendarButton.getWorkView().setText(
					showTaskCalendar.tempCalendarName);
			this.taskInfoFragment.submitData();
		}
	}
}
