/*
 * Forwards each frame of a ValueAnimator to the water drop view by passing the animator's current
 * value, cast to Float, to updateComleteState.
 */
package com.elmelia.tm.view.water_drop_listview;

import android.animation.ValueAnimator;

final class CompleteStateAnimListener implements ValueAnimator.AnimatorUpdateListener {
	final WaterDropView waterDropView;

	CompleteStateAnimListener(WaterDropView waterDropView) {
		this.waterDropView = waterDropView;
	}

	public final void onAnimationUpdate(ValueAnimator animator) {
		this.waterDropView
				.updateComleteState((Float) animator
						.getAnimatedValue());
	}
}
