/*
 * Tracks a task check raised by TaskListAdapter2 with a progress dialog. A request shows a dialog,
 * with setTimer(30) and a close listener that reloads the list. A failure closes any dialog and
 * reloads directly.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.adapters.TaskListAdapter2;
import com.elmelia.tm.view.dialog.TMProgressDialog;

final class TodayTaskSubmitCallback implements TaskListAdapter2.TaskCheckListener {
    final TodayTaskListFragment todayTaskListFragment;

    TodayTaskSubmitCallback(TodayTaskListFragment todayTaskListFragment) {
        this.todayTaskListFragment = todayTaskListFragment;
    }

    @Override
    public final void onCheckRequested() {
        // Each request replaces the stored dialog. TodayTaskReceiver closes that stored dialog
        // when a broadcast arrives.
        this.todayTaskListFragment.tmDialog = new TMProgressDialog(this.todayTaskListFragment.mParentActivity);
        this.todayTaskListFragment.tmDialog.setOnCloseListener(new TodayTaskCloseListener(this));
        this.todayTaskListFragment.tmDialog.setTimer(30);
        this.todayTaskListFragment.tmDialog.showDialog("", "正在提交数据......");
    }

    @Override
    public final void onCheckFailed() {
    	// Any exception while closing or reloading is dropped silently.
    	try {
			if (this.todayTaskListFragment.tmDialog != null) {
				this.todayTaskListFragment.tmDialog.closeDialog();
			}
			this.todayTaskListFragment.initData();
		} catch (Exception e) {

		}
    }
}
