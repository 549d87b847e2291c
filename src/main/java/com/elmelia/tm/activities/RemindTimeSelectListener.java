package com.elmelia.tm.activities;

import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.view.dialog.RemindTimeDialog;

/**
 * 新建任务界面的提醒时间选择
 */
final class RemindTimeSelectListener implements RemindTimeDialog.OnEnterListener {
	final AddTaskActivity activity;

	RemindTimeSelectListener(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}

	@Override
	public final void doEnter(byte warnPoint) {
		// The value is stored before the button text is derived from it, so the two stay in step.
		activity.mWarnPoint = warnPoint;
		activity.mRemindButton.getWorkView().setText(
				TaskTextHelper.getReminderText(warnPoint, activity.getApplication()));
	}
}
