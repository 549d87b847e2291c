/*
 * Broadcast receiver that reloads the main screen's badges according to the action. The system
 * message list action reloads the "me" badge and the task init action reloads the message badge. A
 * reply action also reloads the message badge, but only when it carries a positive ReplyID.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MainActionReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainActionReceiver(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("MainActivity", "Action:" + action);
		if (action.equals("com.hampoo.init.system.message.list")) {
			activity.loadAndSetMeBadge();
		} else if (action.equals("com.elmelia.tm.init.task")) {
			activity.loadAndSetMsgBadge();
		} else if (action.equals("com.elmelia.tm.get.reply")) {
			// A missing ReplyID extra reads as 0, so such reply broadcasts are ignored.
			long replyID = intent.getLongExtra("ReplyID", 0);
			if (replyID > 0) {
				Log.i("MainActivity", "replyID:" + replyID);
				activity.loadAndSetMsgBadge();
			}
		}
	}
}
