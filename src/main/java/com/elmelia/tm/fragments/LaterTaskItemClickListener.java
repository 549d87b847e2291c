/*
 * Opens the task detail screen for the task at the clicked position in the later-task list,
 * passing the task and a selectinfo flag of true.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;

import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.adapters.TaskListAdapter4;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class LaterTaskItemClickListener implements TaskListAdapter4.ItemClickListener {
    final LaterTaskListFragment fragment;

    LaterTaskItemClickListener(LaterTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes mTaskList directly, so it must follow the adapter's row order.
        TaskDBEntity task = fragment.mTaskList.get(pos);
        Intent intent = new Intent();
        intent.putExtra("selectinfo", true);
        intent.putExtra("task", task);
        intent.setClass(fragment.mParentActivity, TaskInfoAcivity.class);
        fragment.startActivity(intent);
    }
}
