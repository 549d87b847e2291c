/*
 * When the submit progress dialog closes, reloads the later-task fragment's data through the
 * callback that created the dialog.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.view.dialog.TMProgressDialog;

final class ProgressCloseListener implements TMProgressDialog.OnCloseListener {
    final LaterTaskProgressCallback owner;

    ProgressCloseListener(LaterTaskProgressCallback owner) {
        this.owner = owner;
    }

    @Override
    public void doCloseDialog() {
        owner.fragment.initData();
    }
}
