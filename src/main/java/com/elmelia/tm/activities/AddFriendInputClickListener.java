/*
 * Starts AddFrdByInputActivity from the add-friend screen when clicked, with no extras and without
 * asking for a result.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;

final class AddFriendInputClickListener implements View.OnClickListener {
	final AddFriendActivity addFriendActivity;
	
	AddFriendInputClickListener(AddFriendActivity addFriendActivity) {
		this.addFriendActivity = addFriendActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(addFriendActivity,AddFrdByInputActivity.class);
		addFriendActivity.startActivity(intent);
	}
}
