/*
 * Runs on a worker thread. It parses the share payload into the user's managed calendars, saves
 * them through the activity's database helper, then finishes the activity with result code 7.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.JsonUtils;

final class ShareDataRunnable implements Runnable {

	private final String content;
	
	final ShareCalendarHandler handler;
	
	ShareDataRunnable(ShareCalendarHandler aHandler, String aContent){
		handler = aHandler;
		content = aContent;
	}
	
	@Override
	public final void run() {
		CalendarDbUtils.saveManagerCalendars(JsonUtils
				.parseManagerCalendars(content, handler.activity.userId),
				handler.activity.dbUtils, handler.activity.userId);
		handler.activity.setResult(7);
		handler.activity.finish();
	}

}
