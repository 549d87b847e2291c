/*
 * Click listener that dismisses the AddTaskDialog passed to its constructor, ignoring which view
 * fired the click.
 */
package com.elmelia.tm.view.dialog;

import android.view.View;

final class AddTaskDismissListener implements android.view.View.OnClickListener {
	final AddTaskDialog dialog;

	AddTaskDismissListener(AddTaskDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
	}
}
