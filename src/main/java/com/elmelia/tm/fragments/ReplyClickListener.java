/*
 * Opens the task detail screen for the task attached to a tapped reply. Unlike the task-list click
 * listeners, it sends only the task, with no selectinfo extra.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;

import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.adapters.MessageAdapter;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class ReplyClickListener implements MessageAdapter.OnItemClickListener {
    final MessageFragment fragment;

    ReplyClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Reply reply) {
        TaskDBEntity task = reply.getTask();

        Intent intent = new Intent();
        intent.putExtra("task", task);
        intent.setClass(fragment.getActivity(), TaskInfoAcivity.class);
        fragment.startActivity(intent);
    }
}
