/*
 * Receives reply broadcasts for a chat fragment and adds the announced reply to the fragment's
 * list unless that reply is already shown. Under the fragment's lock, it checks the event ID
 * against the open task and loads the reply from the database by server ID. It then decides
 * whether the reply exists in one of three ways, chosen by sequence number and sender. A new reply
 * gets its time flag checked and is appended, and the list scrolls to the last row.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.utils.LogUtil;

import java.util.Iterator;

final class ReplyBroadcastReceiver extends BroadcastReceiver {
    final ReplyFragment fragment;

    ReplyBroadcastReceiver(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean isExist;
        try {
            synchronized (this.fragment.lockObject) {
                String action = intent.getAction();
                Log.i("Replay", "Action:" + action);
                if (!action.equals("com.elmelia.tm.get.reply")) {
                    return;
                }
                // Missing extras default to 0. A DataNo of 0 takes the plain duplicate check.
                byte DataNo = intent.getByteExtra("DataNo", (byte) 0);
                long EventID = intent.getLongExtra("EventID", 0);
                long ReplyID = intent.getLongExtra("ReplyID", 0);
                // Broadcasts for any other task are ignored.
                if (EventID == this.fragment.entity.getTaskID()) {
                    Reply reply = this.fragment.taskDBHandler.getReply(ReplyID);
                    if (0 == DataNo) {
                        Iterator iterator = this.fragment.mReplyList.iterator();
                        // Scans until a reply with the same server ID is found. isExist is set to
                        // false only when the iterator runs out first.
                        do {
                            if (!iterator.hasNext()) {
                                isExist = false;
                                break;
                            }
                        } while (((Reply) iterator.next()).getServerId() != ReplyID);
                        // Either way, the result is true exactly when some listed reply has this
                        // server ID. hasNext() covers a match before the last element, and the
                        // full rescan covers a match at the end or no match.
                        isExist = iterator.hasNext() || isExist(this.fragment, ReplyID);
                    } else if (reply.getUser().getUserID() == this.fragment.userId) {
                        // own message echoed back: mark the local copy as sent
                        isExist = false;
                        // The local copy is matched by server ID or by the sequence number it was
                        // sent with. The first match gets state 1 and the returned server ID, and
                        // no new row is added.
                        for (Reply reply2 : this.fragment.mReplyList) {
                            if (reply2.getServerId() == ReplyID || reply2.msgNo == DataNo) {
                                reply2.setState(1);
                                reply2.setIsUnread(1);
                                reply2.setServerId(ReplyID);
                                this.fragment.mAdapter.notifyDataSetChanged();
                                isExist = true;
                                break;
                            }
                        }
                    } else {
                        // Replies from other users with a nonzero sequence number use only the
                        // server-ID check.
                        isExist = isExist(this.fragment, ReplyID);
                    }
                    LogUtil.log(this.fragment.getActivity(), "消息序号：" + ((int) DataNo) + ";isExist:" + isExist);
                    // Adding only when no match is found keeps one row per server ID among replies
                    // arriving here.
                    if (!isExist) {
                        this.fragment.checkReplyTimeFlage(reply);
                        this.fragment.mReplyList.add(reply);
                        this.fragment.mAdapter.notifyDataSetChanged();
                        ReplyFragment replyFragment = this.fragment;
                        replyFragment.mListView.setSelection(replyFragment.mAdapter.getCount() - 1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during handling is printed, and the broadcast is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of the reply list by server ID. An empty list gives false.
     */
    private static boolean isExist(ReplyFragment replyFragment, long replyId) {
        Iterator iterator = replyFragment.mReplyList.iterator();
        while (iterator.hasNext()) {
            if (((Reply) iterator.next()).getServerId() == replyId) {
                return true;
            }
        }
        return false;
    }
}
