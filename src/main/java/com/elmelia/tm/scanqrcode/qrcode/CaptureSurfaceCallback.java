package com.elmelia.tm.scanqrcode.qrcode;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 预览画面就绪后接到相机上
 */
final class CaptureSurfaceCallback implements SurfaceHolder.Callback {
	final CaptureActivity activity;

	CaptureSurfaceCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is null before onResume opens it and after onPause. In that case onResume
		// attaches the surface itself.
		if (activity.camera != null) {
			try {
				activity.camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
