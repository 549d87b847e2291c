/*
 * Calls setTabNumTitle when what 100 arrives, the code TaskCountRunnable sends after filling the
 * counts. Any exception it throws is swallowed, and other codes are ignored.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;

final class TaskListHandler extends Handler {

	final TaskListFragment taskListFragment;

	TaskListHandler(TaskListFragment taskListFragment2) {
		this.taskListFragment = taskListFragment2;
	 }

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			try {
				this.taskListFragment.setTabNumTitle();
				return;
			} catch (Exception e) {
				return;
			}
		default:
			return;
		}
	}
}
