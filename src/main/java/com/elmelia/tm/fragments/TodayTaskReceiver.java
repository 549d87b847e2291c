/*
 * Closes the fragment's progress dialog on any broadcast received, then reloads the list with
 * initData only for the init-task action.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TodayTaskReceiver extends BroadcastReceiver {

	final TodayTaskListFragment todayTaskListFragment;

	TodayTaskReceiver(TodayTaskListFragment taskListFragment) {
		this.todayTaskListFragment = taskListFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The close is tried for every action, and any exception from it is printed, so the reload
		// below still runs.
		try {
			if (this.todayTaskListFragment.tmDialog != null) {
				this.todayTaskListFragment.tmDialog.closeDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (action) {
		case "com.elmelia.tm.init.task":
			this.todayTaskListFragment.initData();
			break;
		}
	}
}
