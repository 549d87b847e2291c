/*
 * When deletion is confirmed, it puts the friend's user id into a LongIdPacket and sends the
 * encoded bytes over TCP through the activity's application, showing a progress dialog first.
 */
package com.elmelia.tm.activities;

import android.content.DialogInterface;

import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.LongIdPacket;

final class DeleteFriendConfirmListener implements DialogInterface.OnClickListener {
    DeleteFriendConfirmListener(DeleteFriendClickListener deleteFriendClickListener) {
        owner = deleteFriendClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Nothing is sent when no friend is loaded or when the packet encodes to no bytes.
            if (owner.activity.mFriend != null) {
                LongIdPacket packet = new LongIdPacket();
                packet.setId(owner.activity.mFriend.getUserID());
                byte[] bytes = packet.toBytes();
                if (bytes != null && bytes.length > 0) {
                    owner.activity.showProgressDialog();
                    TcpSender.sendPacket(owner.activity.application, bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final DeleteFriendClickListener owner;
}
