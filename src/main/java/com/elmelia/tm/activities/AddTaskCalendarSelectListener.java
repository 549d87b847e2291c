package com.elmelia.tm.activities;

import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.view.dialog.CalendarDialog;

/**
 * 新建任务界面的日历选择
 */
final class AddTaskCalendarSelectListener implements CalendarDialog.OnSelectedFinishListener {
	final AddTaskActivity activity;

	AddTaskCalendarSelectListener(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}

	@Override
	public void doSelected(TaskCalendar calendar) {
		// Keeps the result of withDisplayName, not the picked calendar, because the button shows
		// its tempCalendarName.
		activity.mCalendar = CalendarDbUtils.withDisplayName(calendar, activity.userId);
		activity.mCalendarButton.getWorkView().setText(activity.mCalendar.tempCalendarName);
	}
}
