/*
 * Handles results on the friend detail screen. Message 2 carries a list of friends and message 3 a
 * message string, and both hide the progress dialog. Message 2 also returns the first friend's
 * user id as friend_id with result -1 and finishes the screen.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.db.entity.Friend;

import java.util.List;

final class FriendDetailHandler extends Handler {
    FriendDetailHandler(FriendDetailActivity friendDetailActivity) {
        super();
        this.activity = friendDetailActivity;
    }

    @Override
    public final void handleMessage(Message m) {
        switch (m.what) {
            case 2:
                activity.hidePrgressDialog("");
                List mFriends = (List) m.obj;
                // A null or empty list leaves the screen open after the dialog is hidden.
                if ((mFriends != null) && (mFriends.size() != 0)) {
                    Friend friend = (Friend) mFriends.get(0);
                    long userID = friend.getUserID();
                    Intent intent = new Intent();
                    intent.putExtra("friend_id", userID);
                    activity.setResult(-1, intent);
                    activity.finish();
                }
                break;
            case 3:
                String msg = (String) m.obj;
                // The received string is passed to hidePrgressDialog, where other calls pass an
                // empty string.
                activity.hidePrgressDialog(msg);
                break;
        }
    }

    private final FriendDetailActivity activity;
}
