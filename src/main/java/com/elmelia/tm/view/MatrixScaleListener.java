package com.elmelia.tm.view;

import android.view.ScaleGestureDetector;

/**
 * Two-finger zoom on a MatrixImageView.
 */
final class MatrixScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final MatrixImageView view;

	MatrixScaleListener(MatrixImageView matrixImageView) {
		this.view = matrixImageView;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The factor is relative to the previous event, so zoom multiplies the current scale about
		// the fingers' focus.
		view.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}
}
