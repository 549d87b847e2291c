package com.elmelia.tm.activities;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭群二维码对话框
 */
final class DismissDialogListener implements View.OnClickListener {
	/**
	 * Only held here. onClick touches nothing but the dialog.
	 */
	final GroupInfoActivity activity;
	private final Dialog dialog;

	DismissDialogListener(GroupInfoActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
