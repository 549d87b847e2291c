/*
 * Turns a selected emoticon into an outgoing reply. It builds a local Reply of type 4 in state 2,
 * stamped with the current time and a sequence number. The reply appears at the end of the list at
 * once, and then the same content is sent with that number.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.view.chat.ChatEmoticon;
import com.elmelia.tm.view.chat.EmoticonRelativeLayout;

import java.util.Date;

final class ReplyEmoticonListener implements EmoticonRelativeLayout.OnDynamicEmotiocSeletListener {
    final ReplyFragment fragment;

    ReplyEmoticonListener(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void doSelected(ChatEmoticon emoticon) {
        try {
            Reply reply = new Reply();
            ReplyFragment replyFragment = this.fragment;
            reply.setUser(replyFragment.myInfo);
            reply.setType(4);
            reply.setState(2);
            replyFragment = this.fragment;
            reply.setTask(replyFragment.entity);
            replyFragment = this.fragment;
            // This number lets the server echo be matched back to this row by msgNo.
            reply.msgNo = replyFragment.application.getDataNo();
            reply.setIsUnread(1);
            long messageTimeStamp = System.currentTimeMillis();
            reply.setEDT(new Date(messageTimeStamp));
            // Brackets are stripped from the character, then a colon and the dynamic name are
            // added. For example, "[smile]" with name "x" gives "smile:x".
            String content = emoticon.getCharacter().replace("[", "").replace("]", "") + ":" + emoticon.dynamicEmotName;
            reply.setContent(content);
            this.fragment.checkReplyTimeFlage(reply);
            replyFragment = this.fragment;
            replyFragment.mReplyList.add(reply);
            replyFragment = this.fragment;
            replyFragment.mAdapter.notifyDataSetChanged();
            replyFragment = this.fragment;
            replyFragment.mListView.setSelection(replyFragment.mAdapter.getCount() - 1);
            this.fragment.getSendData(content, 4, reply.msgNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
