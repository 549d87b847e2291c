package com.elmelia.tm.scanqrcode.qrcode;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭扫描结果，继续扫描
 */
final class CaptureInfoDismissListener implements View.OnClickListener {
	final CaptureActivity activity;
	private final Dialog dialog;

	CaptureInfoDismissListener(CaptureActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Scanning resumes here because decodeFrame requests no new frame after a successful
		// decode.
		activity.requestFrame();
	}
}
