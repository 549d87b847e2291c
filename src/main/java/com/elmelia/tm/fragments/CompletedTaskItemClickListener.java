/*
 * Opens the task detail screen for the tapped row of the completed-task fragment. It passes the
 * task itself and a selectinfo flag set to true as intent extras.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class CompletedTaskItemClickListener implements AdapterView.OnItemClickListener {
    final CompletedTaskFragment fragment;

    CompletedTaskItemClickListener(CompletedTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The row position indexes mTaskList directly, so the list must stay in the same order as
        // the adapter's rows.
        TaskDBEntity task = fragment.mTaskList.get(arg2);
        Intent intent = new Intent();
        intent.putExtra("task", task);
        intent.putExtra("selectinfo", true);
        intent.setClass(fragment.mParentActivity, TaskInfoAcivity.class);
        fragment.startActivity(intent);
    }
}
