/*
 * Generic click listener that dismisses whichever Dialog it was given, regardless of the clicked
 * view.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener {
	private final Dialog dialog;

	DialogDismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
	}
}
