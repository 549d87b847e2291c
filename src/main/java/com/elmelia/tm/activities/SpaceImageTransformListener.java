/*
 * Closes the image detail activity when a transform completes in mode 2 and ignores completions in
 * every other mode.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.view.SmoothImageView;

final class SpaceImageTransformListener implements SmoothImageView.TransformListener {

	final SpaceImageDetailActivity activity;
	SpaceImageTransformListener(SpaceImageDetailActivity aActivity){
		activity = aActivity;
	}
	
	@Override
	public final void onTransformComplete(int mode) {
		if (mode == 2) {
			activity.finish();
		}
	}

}
