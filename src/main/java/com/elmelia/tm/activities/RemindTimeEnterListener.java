/*
 * Stores the reminder point chosen in the remind time dialog on the add-event activity, then
 * relabels that activity's remind button.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.view.dialog.RemindTimeDialog;

/**
 * this class listens to the remind time dialog.
 */
final class RemindTimeEnterListener implements RemindTimeDialog.OnEnterListener {
	final AddEventAcivity activity;

	RemindTimeEnterListener(AddEventAcivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void doEnter(final byte warnPoint) {
		// Set before the label update because the text is built from this field rather than from
		// the argument.
		activity.mWarnPoint = warnPoint;
		activity.mRemindButton.getWorkView().setText(
				TaskTextHelper.getReminderText(activity.mWarnPoint,
						activity.getApplication()));
	}
}
