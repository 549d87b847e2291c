/*
 * Handles the delete-friend menu item on the friend detail screen. It hides the popup, then shows
 * a confirm dialog whose title ends with the friend's name. The confirm button is handled by
 * DeleteFriendConfirmListener, and the cancel button does nothing.
 */
package com.elmelia.tm.activities;

import android.app.AlertDialog;
import android.view.View;

import com.elmelia.tm.R;

final class DeleteFriendClickListener implements View.OnClickListener {
    DeleteFriendClickListener(FriendDetailActivity friendDetailActivity) {
        this.activity = friendDetailActivity;
    }

    /**
     * Builds the same dialog as onClick, but without hiding the popup first.
     */
    private void showDeleteDialog() {
        String title = "\u5220\u9664\u597d\u53cb" + activity.mFriend.getName();
        new AlertDialog.Builder(activity).setTitle(title).setPositiveButton(R.string.ok, new DeleteFriendConfirmListener(this)).setNegativeButton(R.string.cancel, new DeleteFriendCancelListener(this)).create().show();
    }

    @Override
    public final void onClick(View view) {
        activity.hidPopView();
        String title = "\u5220\u9664\u597d\u53cb" + activity.mFriend.getName();
        new AlertDialog.Builder(activity).setTitle(title).setPositiveButton(R.string.ok, new DeleteFriendConfirmListener(this)).setNegativeButton(R.string.cancel, new DeleteFriendCancelListener(this)).create().show();
    }

    /**
     * Package-private so that the dialog listeners can reach the activity through this object.
     */
    final FriendDetailActivity activity;
}
