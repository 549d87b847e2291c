/*
 * Closes the given activity when the back view is clicked. It accepts any Activity, not only the
 * add-friend screen.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.view.View;

final class AddFriendBackClickListener implements View.OnClickListener {
	final Activity addFriendActivity;
	
	AddFriendBackClickListener(Activity addFriendActivity) {
		this.addFriendActivity = addFriendActivity;
	}

	@Override
	public void onClick(View v) {
		addFriendActivity.finish();
	}
}
