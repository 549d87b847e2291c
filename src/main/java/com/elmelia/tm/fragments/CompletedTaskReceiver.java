/*
 * Reloads the completed-task fragment by calling its initData whenever a broadcast with the
 * init-task action arrives; any other action reaching this receiver is ignored.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CompletedTaskReceiver extends BroadcastReceiver {
    final CompletedTaskFragment fragment;

    CompletedTaskReceiver(CompletedTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.elmelia.tm.init.task":
                fragment.initData();
                break;
        }
    }
}
