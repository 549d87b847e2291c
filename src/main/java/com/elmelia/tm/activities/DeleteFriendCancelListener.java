/*
 * Handles the negative button of the delete-friend dialog by doing nothing, so cancelling only
 * closes the dialog.
 */
package com.elmelia.tm.activities;

import android.content.DialogInterface;

final class DeleteFriendCancelListener implements DialogInterface.OnClickListener {
    DeleteFriendCancelListener(DeleteFriendClickListener deleteFriendClickListener) {
        owner = deleteFriendClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    private final DeleteFriendClickListener owner;
}
