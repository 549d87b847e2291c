package com.elmelia.tm.view;

import android.content.DialogInterface;

/**
 * 录音提示框关闭时（含被系统关闭）停止录音，释放录音机.
 */
final class RecordDismissListener implements DialogInterface.OnDismissListener {

	final RecordButton button;

	RecordDismissListener(RecordButton recordButton) {
		this.button = recordButton;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// This runs on every dismissal, so recording stops however the dialog closes.
		button.stopRecording();
	}
}
