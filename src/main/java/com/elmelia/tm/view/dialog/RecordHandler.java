/*
 * Updates a RecordDialog's views from messages carrying recording progress or a finish request.
 */
package com.elmelia.tm.view.dialog;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;

final class RecordHandler extends Handler {
	final RecordDialog dialog;

	RecordHandler(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			switch (msg.what) {
				// For code 1, arg1 indexes the dialog's res image array for the volume icon, and
				// arg2 becomes the seconds text. For example, arg2 5 shows "5" followed by the
				// second string.
				case 1:
					dialog.mVolumeView.setImageResource(dialog.res[msg.arg1]);
					final String s = new StringBuilder(String.valueOf(msg.arg2))
							.append(dialog.mContext.getResources().getString(R.string.second))
							.toString();
					dialog.mSecView.setText(s);
					break;

				case 2:
					dialog.finishRecord();
					break;

				default:
					break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
