/*
 * Broadcast receiver for a schedule fragment. It refreshes the fragment's points when a single
 * calendar event syncs, when calendar info syncs, or when tasks are initialized. Any other action
 * does nothing.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScheduleRefreshReceiver extends BroadcastReceiver {
    final ScheduleFragment fragment;

    ScheduleRefreshReceiver(ScheduleFragment scheduleFragment) {
        this.fragment = scheduleFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.elmelia.tm.sync.calendar.event.info.single")) {
            this.fragment.refreshPoint();
        } else if (action.equals("com.elmelia.tm.sync.calendar.info")) {
            this.fragment.refreshPoint();
        } else if (action.equals("com.elmelia.tm.init.task")) {
            this.fragment.refreshPoint();
        }
    }
}
