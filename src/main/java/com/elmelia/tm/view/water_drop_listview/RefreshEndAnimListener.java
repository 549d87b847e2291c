/*
 * Switches the header into its refreshing state when the header's animation ends, so that state
 * begins only after the animation has finished.
 */
package com.elmelia.tm.view.water_drop_listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RefreshEndAnimListener extends AnimatorListenerAdapter {
	final WaterDropListViewHeader header;

	RefreshEndAnimListener(WaterDropListViewHeader header) {
		this.header = header;
	}

	public final void onAnimationEnd(Animator animation) {
		this.header.updateState(WaterDropListViewHeader.STATE.refreshing);
	}
}
