/*
 * Reloads the message fragment's replies when any of four broadcasts arrives: a new reply, app
 * data initialisation, a saved event or task initialisation. Every other action is ignored.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageReceiver extends BroadcastReceiver {
    final MessageFragment fragment;

    MessageReceiver(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // All four branches call loadData in the same way; the separate checks only list which
        // actions count.
        if (action.equals("com.elmelia.tm.get.reply")) {
            fragment.loadData();
        } else if (action.equals("com.elmelia.tm.initapp.data")) {
            fragment.loadData();
        } else if (action.equals("com.elmelia.tm.save.event")) {
            fragment.loadData();
        } else if (action.equals("com.elmelia.tm.init.task")) {
            fragment.loadData();
        }
    }
}
