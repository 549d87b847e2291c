package com.elmelia.tm.activities;

import android.view.View;

final class NewFriendBackClickListener implements View.OnClickListener {
	final NewFriendActivity activity;

	NewFriendBackClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
