/*
 * When a calendar is picked in the dialog, stores it on the event being edited, shows its display
 * name on the calendar button and submits the change at once.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.view.dialog.CalendarDialog;

final class EventCalendarListener implements CalendarDialog.OnSelectedFinishListener {
    final EventInfoFragment fragment;

    EventCalendarListener(EventInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doSelected(TaskCalendar calendar) {
        // A null pick leaves the event and the button untouched and submits nothing.
        if (calendar != null) {

            fragment.taskDBEntity.setCalendar(calendar);
            TaskCalendar nCalendar = CalendarDbUtils.withDisplayName(calendar, fragment.userId);
            fragment.mCalendarButton.getWorkView().setText(nCalendar.tempCalendarName);
            fragment.submitData();
        }

    }
}
