/*
 * Listens for contact broadcasts on the user contact screen. A friend-list init reloads the list
 * from the database and a new-contact notice shows the badge view; any other action is only
 * logged.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class UserContactReceiver extends BroadcastReceiver {
	UserContactReceiver(UserContactActivity userContactActivity) {
		this.userContactActivity = userContactActivity;
	}
	final UserContactActivity userContactActivity;
	public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("===UserContactActivity===","Action:"+action);
			if(action.equals("com.hampoo.init.friend.list")){
				userContactActivity.loadFromDb();
			}else if( action.equals("com.hampoo.get_new_contact")){
				userContactActivity.badgeView.show();
			}
	}
}
