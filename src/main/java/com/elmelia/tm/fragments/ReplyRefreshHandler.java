/*
 * Handler that, on message 1, loads earlier replies for the current task from the database and
 * hands them to the fragment to refresh the list.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.Reply;

import java.util.Date;
import java.util.List;

final class ReplyRefreshHandler extends Handler {
    final ReplyFragment fragment;

    ReplyRefreshHandler(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            ReplyFragment replyFragment = this.fragment;
            // Older replies are fetched only when the list already has rows. The cutoff is the
            // fragment's minTimeTemp, not the first row's time.
            if (replyFragment.mReplyList != null && replyFragment.mReplyList.size() > 0) {
                Date date = new Date(this.fragment.minTimeTemp);
                TaskDBHandler taskDBHandler = this.fragment.taskDBHandler;
                long taskID = this.fragment.entity.getTaskID();
                ((Reply) replyFragment.mReplyList.get(0)).getServerId();
                List<Reply> dataList = taskDBHandler.getRepliesBefore(taskID, date);
                // A null or empty result leaves the list untouched.
                if (dataList != null && dataList.size() > 0) {
                    this.fragment.reFreshData(dataList);
                }
            }
        }
    }
}
