/*
 * Opens the task info screen for the tapped row of the other-task list, passing the task entity
 * and a selectinfo flag of true.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;

import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.adapters.TaskListAdapter.OnTaskClickListener;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class TaskItemClickListener implements
		OnTaskClickListener {
	final OtherTaskListFragment fragment;

	TaskItemClickListener(OtherTaskListFragment otherTaskListFragment) {
		this.fragment = otherTaskListFragment;
	}

	@Override
	public final void onTaskClick(int position) {
		// The position indexes mTaskList directly, so it must match the adapter's row order.
		TaskDBEntity tdEntity = fragment.mTaskList.get(position);
		Intent i = new Intent();
		i.putExtra("selectinfo", true);
		i.putExtra("task", tdEntity);
		i.setClass(fragment.mParentActivity, TaskInfoAcivity.class);
		fragment.startActivity(i);
	}
}
