/*
 * Dispatches contact screen broadcasts by their action. A finished contact download rebuilds the
 * activity's view and the network error action shows a short toast, while the add-friend action is
 * matched but starts nothing here.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ContactActivityReceiver extends BroadcastReceiver {
	final ContactActivity activity ;
	
	ContactActivityReceiver(ContactActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.hampoo.download_contact_finished")) {
			activity.initView();
		} else if (action.equals("com.hampoo.action.create_add_friend.tocreator")) {

		} else if (action.equals("com.elmelia.tm.net.error")) {
			Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
}
