/*
 * Opens the note-name editor for the current friend. It first hides the popup, then starts
 * EditNoteNameActivity for a result with request code 10008. The intent carries the friend,
 * is_from_group set to false, and a title string.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;

final class EditNoteNameClickListener implements View.OnClickListener {
    EditNoteNameClickListener(FriendDetailActivity friendDetailActivity) {
        this.activity = friendDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.hidPopView();
        Intent intent = new Intent(activity, EditNoteNameActivity.class);
        intent.putExtra("friend", activity.mFriend);
        intent.putExtra("is_from_group", false);
        intent.putExtra("title", "\u4fee\u6539\u5907\u6ce8\u540d");
        // The result comes back to the activity's onActivityResult under request code 10008.
        activity.startActivityForResult(intent, 10008);
    }

    /**
     * Runs the same steps as onClick as a private helper.
     */
    private void openEditNoteName() {
        activity.hidPopView();
        Intent intent = new Intent(activity, EditNoteNameActivity.class);
        intent.putExtra("friend", activity.mFriend);
        intent.putExtra("is_from_group", false);
        intent.putExtra("title", "\u4fee\u6539\u5907\u6ce8\u540d");
        activity.startActivityForResult(intent, 10008);
    }

    private final FriendDetailActivity activity;
}
