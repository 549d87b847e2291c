package com.elmelia.tm.activities;

import android.view.View;

final class AddFriendBackClickListener implements View.OnClickListener {
	final AddFriendActivity addFriendActivity;
	
	AddFriendBackClickListener(AddFriendActivity addFriendActivity) {
		this.addFriendActivity = addFriendActivity;
	}

	@Override
	public void onClick(View v) {
		addFriendActivity.finish();
	}
}
