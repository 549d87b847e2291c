/*
 * Filters the fragment's replies by keyword, keeping each reply whose task title or content
 * contains it. On the main looper it then replaces fliterList with the matches and sends the
 * fragment's handler a 273 message carrying the match count.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import com.elmelia.tm.db.entity.Reply;

final class MessageSearchTask implements Runnable {
    final MessageFragment fragment;
    private final String keyword;

    MessageSearchTask(MessageFragment fragment,
                      String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        Reply tempReply = null;
        // With no replies the task returns early, leaving fliterList and the handler untouched.
        if (fragment.replies.size() == 0) {
            return;
        }
        final List<Reply> matches = new ArrayList<>();

        for (Reply rp : fragment.replies) {
            tempReply = rp;
            // Matching uses case-sensitive String.contains, so an empty keyword matches every
            // reply.
            if (tempReply.getTask().getTitle().contains(keyword) || tempReply.getTask().getContent().contains(keyword)) {
                matches.add(tempReply);
            }
        }
        // Posted to the main looper, since MessageHandler runs no posted callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.fliterList.clear();
                fragment.fliterList.addAll(matches);
                Message msg = fragment.mHandler.obtainMessage();
                msg.what = 273;
                msg.arg1 = fragment.fliterList.size();
                fragment.mHandler.sendMessage(msg);
            }
        });
    }
}
