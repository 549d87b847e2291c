/*
 * Broadcast receiver tied to one task-list fragment. When the task-init action arrives, it tells
 * that fragment to reload its data; it ignores every other action.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CCTaskListReceiver extends BroadcastReceiver {
    final CCTaskListFragment fragment;

    CCTaskListReceiver(CCTaskListFragment ccTaskListFragment) {
        this.fragment = ccTaskListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.elmelia.tm.init.task":
                fragment.initData();
                break;
        }
    }
}
