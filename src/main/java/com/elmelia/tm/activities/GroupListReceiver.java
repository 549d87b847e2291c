package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 群组同步完成后重新读取本地群组
 */
final class GroupListReceiver extends BroadcastReceiver {
	final GroupListActivity activity;

	GroupListReceiver(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast this receiver gets ends the wait and reloads from the database. The intent
		// itself is not read.
		activity.hideProgressDialog();
		activity.loadFromLocal();
	}
}
