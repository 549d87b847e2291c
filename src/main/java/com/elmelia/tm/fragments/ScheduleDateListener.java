/*
 * Moves the schedule calendar to a date picked in TimeSelectorDialog by wrapping the date in a
 * CalendarDate and reinitialising the calendar view. The view argument is not used.
 */
package com.elmelia.tm.fragments;

import android.view.View;

import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class ScheduleDateListener implements TimeSelectorDialog.OnItemClickListener {

	final ScheduleFragment scheduleFragment;

    ScheduleDateListener(ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public final void doEnter(Date date, View view) {
		CalendarDate calendarDate = new CalendarDate(date);
		// If calendarView has not been set on the fragment yet, the pick has no effect.
		if (this.scheduleFragment.calendarView != null) {
			this.scheduleFragment.calendarView.initCalendarView(calendarDate);
		}
	}
}
