package com.elmelia.tm.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Single tap, double tap and drag on a MatrixImageView.
 */
final class MatrixGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MatrixImageView view;

	MatrixGestureListener(MatrixImageView matrixImageView) {
		this.view = matrixImageView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Without true here, GestureDetector ignores the rest of the gesture.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		view.singleTap();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.toggleZoom(e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distance is previous minus current position, so it is negated to move the image with the
		// finger.
		view.drag(-distanceX, -distanceY);
		return true;
	}
}
