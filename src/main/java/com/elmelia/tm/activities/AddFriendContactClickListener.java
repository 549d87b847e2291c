/*
 * Opens ContactActivity from the given activity on click, adding a string extra named flag whose
 * value is also flag.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AddFriendContactClickListener implements View.OnClickListener {
	final Activity addFriendActivity;
	AddFriendContactClickListener(Activity addFriendActivity) {
		this.addFriendActivity = addFriendActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(addFriendActivity, ContactActivity.class);
		intent.putExtra("flag", "flag");
		addFriendActivity.startActivity(intent);
	}	
}
