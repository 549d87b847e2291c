/*
 * Receives the check-code and find-password result broadcasts. It matches the action string, but
 * neither branch changes any state.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FindPwdReceiver extends BroadcastReceiver {
    FindPwdReceiver(FindPwdActivity findPwdActivity) {
        super();
        this.activity = findPwdActivity;
    }

    // Both result actions are recognized but nothing is done with them.
    @Override
    public final void onReceive(Context context, Intent i) {
        String message = i.getAction();
        // The hash code picks a branch and equals then confirms the exact action, since different
        // strings can share a hash.
        switch (message.hashCode()) {
            case -1332753839:
                message.equals("com.elmelia.tm.checkcode.result");
                break;
            case 2025550402:
                message.equals("com.elmelia.tm.findpwd.result");
                break;
            default:
                break;
        }
    }

    private final FindPwdActivity activity;
}
