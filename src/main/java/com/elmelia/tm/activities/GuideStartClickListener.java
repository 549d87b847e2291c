package com.elmelia.tm.activities;

import android.view.View;

/**
 * Set only on the image of the last guide page.
 */
final class GuideStartClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideStartClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishGuide();
	}
}
