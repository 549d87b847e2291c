/*
 * Refreshes the message list UI from two messages: 272 after ReplyLoadTask reloads every reply,
 * and 273 after MessageSearchTask fills the filtered list. Each one toggles between the
 * empty-state view and the list, and hands the adapter the list to show.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elmelia.tm.R;

import java.util.Collections;

final class MessageHandler extends Handler {
    final MessageFragment fragment;

    MessageHandler(MessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Because dispatchMessage is overridden, posted Runnables are never run here; only msg.what
     * and arg1 are used.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 272:
                if (fragment.replies.size() <= 0) {
                    fragment.mNoData.setVisibility(View.VISIBLE);
                    fragment.msgListView.setVisibility(View.GONE);
                } else {
                    fragment.mNoData.setVisibility(View.GONE);
                    fragment.msgListView.setVisibility(View.VISIBLE);
                }
                // On every reload, replies are sorted in place with the fragment's time
                // comparator, and the list then scrolls to the top.
                Collections.sort(fragment.replies, fragment.new ReplyTimeComparator());
                fragment.adapter.setReplies(fragment.replies);
                fragment.msgListView.setSelection(0);
                break;
            case 273:
                // arg1 carries the match count; zero shows the no-record text instead of the list.
                if (msg.arg1 <= 0) {
                    fragment.mNoData.setVisibility(View.VISIBLE);
                    fragment.msgListView.setVisibility(View.GONE);
                    fragment.mNoData.setText(fragment.getString(R.string.no_record));

                } else {
                    fragment.msgListView.setVisibility(View.VISIBLE);
                    fragment.adapter.setReplies(fragment.fliterList);
                }
                break;
        }
    }
}
