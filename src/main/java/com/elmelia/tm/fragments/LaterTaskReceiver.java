/*
 * Closes any open progress dialog on every broadcast it receives, then reloads the later-task
 * list, but only for the init-task action.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LaterTaskReceiver extends BroadcastReceiver {
    final LaterTaskListFragment fragment;

    LaterTaskReceiver(LaterTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            // Closing runs before the action check, so any received action ends the submit
            // progress; a failed close is only printed.
            if (fragment.tmDialog != null) {
                fragment.tmDialog.closeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (action.equals("com.elmelia.tm.init.task")) {
            fragment.initData();
        }
    }
}
