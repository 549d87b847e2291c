package com.elmelia.tm.scanqrcode.qrcode;

import android.view.View;

final class CaptureCancelListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureCancelListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finish leads to onPause, which releases the camera.
		activity.finish();
	}
}
