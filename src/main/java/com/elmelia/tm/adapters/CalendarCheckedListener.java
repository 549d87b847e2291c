/*
 * Makes the calendar list behave as a single choice. A check change stores the new state on its
 * calendar, reports that calendar to the adapter's listener if one is set, clears the flag on
 * every calendar with another ID and then redraws the list.
 */
package com.elmelia.tm.adapters;

import android.widget.CompoundButton;

import com.elmelia.tm.db.entity.TaskCalendar;

final class CalendarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final TaskCalendar calendar;

    final CalendarSelectAdapter adapter;

    CalendarCheckedListener(
            final CalendarSelectAdapter adapter,
            final TaskCalendar calendar) {
        this.adapter = adapter;
        this.calendar = calendar;
    }

    /* (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.calendar.isSelected = isChecked;
        if (this.adapter.listener != null)
            this.adapter.listener.onCalendarSelected(calendar);
        // With IDs 3, 5 and 7, checking 5 leaves only 5 selected; unchecking 5 leaves none
        // selected.
        for (TaskCalendar calendar2 : this.adapter.calendars) {
            if (calendar2.getCalendarID() != this.calendar.getCalendarID())
                calendar2.isSelected = false;
        }
        this.adapter.notifyDataSetChanged();
    }

}
