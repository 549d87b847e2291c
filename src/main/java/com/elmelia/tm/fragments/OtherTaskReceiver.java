/*
 * Reloads the other-task list fragment through initData when the init-task broadcast arrives, and
 * ignores every other action.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OtherTaskReceiver extends BroadcastReceiver {
    final OtherTaskListFragment fragment;

    OtherTaskReceiver(OtherTaskListFragment fragment) {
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
