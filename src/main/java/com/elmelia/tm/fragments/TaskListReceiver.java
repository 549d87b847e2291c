/*
 * Calls TaskListFragment.getTaskCount when the init-task broadcast arrives, to recount tasks.
 * Every received action is logged at info level, and other actions do nothing.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class TaskListReceiver extends BroadcastReceiver {

	final TaskListFragment taskListFragment;

	TaskListReceiver(TaskListFragment taskListFragment2) {
		this.taskListFragment = taskListFragment2;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("onReceive", action);
		if (action.equals("com.elmelia.tm.init.task")) {
			this.taskListFragment.getTaskCount();
		}
	}
}
