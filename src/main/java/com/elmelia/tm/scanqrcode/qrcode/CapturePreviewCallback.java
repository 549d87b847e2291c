package com.elmelia.tm.scanqrcode.qrcode;

import android.hardware.Camera;

/**
 * 把预览帧交给扫描页解码
 */
final class CapturePreviewCallback implements Camera.PreviewCallback {
	final CaptureActivity activity;

	CapturePreviewCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size comes from the camera that produced this frame, so decodeFrame gets matching
		// dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		activity.decodeFrame(data, size.width, size.height);
	}
}
