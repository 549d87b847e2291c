/*
 * Shows a progress dialog while a later-task check is submitted and closes it if the check fails.
 * The dialog gets a close listener that reloads the fragment's data.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.adapters.TaskListAdapter4;
import com.elmelia.tm.view.dialog.TMProgressDialog;

final class LaterTaskProgressCallback implements TaskListAdapter4.TaskActionListener {
    final LaterTaskListFragment fragment;

    LaterTaskProgressCallback(LaterTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckStarted() {
        // A new dialog replaces any earlier one in the shared tmDialog field, which
        // LaterTaskReceiver also closes.
        fragment.tmDialog = new TMProgressDialog(fragment.getActivity());
        fragment.tmDialog.setOnCloseListener(new ProgressCloseListener(this));
        fragment.tmDialog.setTimer(30);
        fragment.tmDialog.showDialog("", "正在提交数据......");
    }

    @Override
    public void onCheckFailed() {
        try {
            if (fragment.tmDialog != null) {
                fragment.tmDialog.closeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
