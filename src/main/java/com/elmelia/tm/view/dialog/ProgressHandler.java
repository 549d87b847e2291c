/*
 * Handles the timeout message that TimerRunnable sends to a TMProgressDialog.
 */
package com.elmelia.tm.view.dialog;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ToastUtils;

final class ProgressHandler extends Handler {
	final TMProgressDialog dialog;

	ProgressHandler(TMProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			// Code 110 comes from TimerRunnable; it acts only while isShow is still true, so a
			// dialog already closed through closeDialog is left alone. Otherwise it closes the
			// dialog, notifies the close listener if one is set, then shows the work_overtime
			// toast.
			case 110:
				if (dialog.isShow) {
					dialog.closeDialog();
					if (dialog.onCloseListener != null)
						dialog.onCloseListener.doCloseDialog();
					try {
						ToastUtils.showToast(dialog.mContext, R.string.work_overtime);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}
}
