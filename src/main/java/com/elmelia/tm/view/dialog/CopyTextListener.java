/*
 * Click listener that copies a text view's content through KeyboardUtils and then dismisses a
 * dialog.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmelia.tm.utils.KeyboardUtils;

final class CopyTextListener implements android.view.View.OnClickListener {
	private final Context context;
	private final TextView textView;
	private final Dialog dialog;

	CopyTextListener(Context context, TextView textView, Dialog dialog) {
		this.context = context;
		this.textView = textView;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The copy runs before the dismiss, so the text view is read while the dialog is still
		// open.
		KeyboardUtils.copyText(context, textView);
		dialog.dismiss();
	}
}
