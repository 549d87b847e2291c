/*
 * Reloads TodayTaskListFragment with initData when the progress dialog created in
 * TodayTaskSubmitCallback reports it has closed. It reaches the fragment through the callback's
 * field.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.view.dialog.TMProgressDialog;

final class TodayTaskCloseListener implements TMProgressDialog.OnCloseListener {
    final TodayTaskSubmitCallback callback;

    TodayTaskCloseListener(TodayTaskSubmitCallback todayTaskSubmitCallback) {
        this.callback = todayTaskSubmitCallback;
    }

    @Override
    public final void doCloseDialog() {
        this.callback.todayTaskListFragment.initData();
    }
}
