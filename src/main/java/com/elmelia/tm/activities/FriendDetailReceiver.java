/*
 * Receives broadcasts for the friend detail screen: the result of deleting this friend and a
 * network error. Both hide the activity's progress dialog. A result_code of 1 shows a toast and
 * closes the screen. Any other code, including a missing extra read as 0, goes to ErrorCodeUtil.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elmelia.tm.utils.ErrorCodeUtil;

final class FriendDetailReceiver extends BroadcastReceiver {
    FriendDetailReceiver(FriendDetailActivity friendDetailActivity) {
        super();
        this.activity = friendDetailActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            boolean equal = action.equals("com.hampoo.action.delete_friend_request.self");
            if (equal) {
                activity.hidePrgressDialog("");
                short resultCode = intent.getShortExtra("result_code", (short) 0);
                if (resultCode != 1) {
                    new ErrorCodeUtil(activity).showError(resultCode);
                } else {
                    Toast.makeText(activity, "\u64cd\u4f5c\u6210\u529f", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                equal = action.equals("com.elmelia.tm.net.error");
                if (equal) {
                    // On a network error the dialog is hidden with a message string, and the
                    // screen stays open.
                    activity.hidePrgressDialog("\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5...");
                }
            }
        }
    }

    private final FriendDetailActivity activity;
}
