/*
 * Click listener that closes the AddTaskDialog it was built with, whatever view was clicked.
 */
package com.elmelia.tm.view.dialog;

import android.view.View;

final class AddTaskCloseListener implements android.view.View.OnClickListener {
	final AddTaskDialog dialog;

	AddTaskCloseListener(AddTaskDialog addTaskDialog) {
		dialog = addTaskDialog;
	}

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
	}
}
