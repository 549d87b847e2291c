/*
 * Any click on the attached view starts the image detail activity's outgoing transform.
 */
package com.elmelia.tm.activities;

import android.view.View;

final class SpaceImageClickListener implements View.OnClickListener {
	
	final SpaceImageDetailActivity activity;
	SpaceImageClickListener(SpaceImageDetailActivity aActivity){
		activity = aActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.transformOut();
	}

}
