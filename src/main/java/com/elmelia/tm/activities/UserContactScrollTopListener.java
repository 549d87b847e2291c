/*
 * Scrolls the contact list back to its first row when the view is clicked.
 */
package com.elmelia.tm.activities;

import android.view.View;

final class UserContactScrollTopListener implements View.OnClickListener {
	final UserContactActivity userContactActivity;
	
	UserContactScrollTopListener(UserContactActivity userContactActivity) {
		this.userContactActivity = userContactActivity;
	}

	@Override
	public void onClick(View v) {
		userContactActivity.contactListView.setSelection(0);
	}
}
