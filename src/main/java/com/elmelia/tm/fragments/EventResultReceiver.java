/*
 * Screens event result broadcasts for the event info fragment. For the update, exit, cancel and
 * network-error actions, it reads an int result, and unless that result equals 1 it shows the
 * matching error and stops. Other actions and successful results go to the fragment's handleBR
 * with the action and result.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.utils.ErrorCodeUtil;

final class EventResultReceiver extends BroadcastReceiver {
    final EventInfoFragment fragment;

    EventResultReceiver(EventInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int result = 0;
        try {
            if (action.equals("com.elmelia.tm.event.update.result") || action.equals("com.elmelia.tm.event.exit.result") || action.equals("com.elmelia.tm.event.cancel.result")
                    || action.equals("com.elmelia.tm.net.error")) {
                // A missing result extra reads as 0, which is treated as an error.
                result = intent.getExtras().getInt("result", 0);
                if (result != 1) {
                    ErrorCodeUtil ecu = new ErrorCodeUtil(fragment.mParentActivity);
                    ecu.showError(result);
                    return;
                }
            }
        } catch (Exception e) {
        }
        fragment.handleBR(action, result);
    }
}
