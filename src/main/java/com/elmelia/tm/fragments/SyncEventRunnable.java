/*
 * Calls CalendarHttp.initShareEvents for the fragment's clickUserID with a fixed action string.
 * The call runs on whatever thread runs this task, and a new CalendarHttp is made each time.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.http.CalendarHttp;

final class SyncEventRunnable implements Runnable {

	final ScheduleFragment scheduleFragment;

	SyncEventRunnable(ScheduleFragment scheduleFragment) {
		this.scheduleFragment = scheduleFragment;
	}

	@Override
	public final void run() {
		CalendarHttp calendarHttp = new CalendarHttp(this.scheduleFragment.mContext);
		calendarHttp.initShareEvents(this.scheduleFragment.clickUserID,"com.elmelia.tm.sync.calendar.event.info.single");
	}
}
