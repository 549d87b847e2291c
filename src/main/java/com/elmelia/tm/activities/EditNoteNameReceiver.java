/*
 * Receives the server's reply to a name change on the note-name editor screen. One action covers a
 * friend's note name and the other a group member's card name. Both read a short result_code,
 * where 1 means success. On success the screen finishes with result -1 and an intent holding the
 * new name; on any other code ErrorCodeUtil shows the error and the editor stays open.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmelia.tm.http.FriendHttp;
import com.elmelia.tm.utils.ErrorCodeUtil;

final class EditNoteNameReceiver extends BroadcastReceiver {
    EditNoteNameReceiver(EditNoteNameActivity editNoteNameActivity) {
        super();
        this.activity = editNoteNameActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.i("EditNoteName", "Action:" + action);
            if (action.equals("com.hampoo.action.update_notename")) {
                // A missing result_code defaults to 0 and is handled as a failure.
                short resultCode = intent.getShortExtra("result_code", (short) 0);
                if (resultCode == 1) {
                    Log.i("EditNoteName", "NoteName:" + activity.noteName.getText().toString());
                    // The received intent itself is reused as the result, with the trimmed note
                    // name added.
                    intent.putExtra("note_name", activity.noteName.getText().toString().trim());
                    intent.putExtra("result_code", resultCode);
                    activity.setResult(-1, intent);
                    activity.hideProgressDialog("");
                    // A friend list refresh over HTTP is started before the screen closes.
                    new FriendHttp(activity).syncFriendsRefresh();
                    activity.finish();
                } else {
                    new ErrorCodeUtil(context).showError(resultCode);
                    return;
                }
            } else if (action.equals("com.hampoo.action.update_groupmember.notename")) {
                short resultCode = intent.getShortExtra("result_code", (short) 0);
                // In this branch the progress dialog is hidden before the result is checked, so it
                // also closes on failure.
                activity.hideProgressDialog("");
                if (resultCode == 1) {
                    Intent mIntent = new Intent();
                    // The untrimmed text becomes the member's card name, and the whole GroupMember
                    // is returned to the caller.
                    activity.gm.setCardName(activity.noteName.getText().toString());
                    mIntent.putExtra("GroupMember", activity.gm);
                    mIntent.putExtra("result_code", resultCode);
                    activity.setResult(-1, mIntent);
                    activity.finish();
                } else {
                    new ErrorCodeUtil(activity).showError(resultCode);
                }
            }
        }
    }

    private final EditNoteNameActivity activity;
}
