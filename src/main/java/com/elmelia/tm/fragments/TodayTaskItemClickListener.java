/*
 * Opens TaskInfoAcivity for the tapped task in TodayTaskListFragment. It passes the entity as
 * "task" and sets "selectinfo" to true, the same extras CCTaskItemClickListener sends.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;

import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.adapters.TaskListAdapter2;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class TodayTaskItemClickListener implements TaskListAdapter2.OnItemClickListener {
	final TodayTaskListFragment todayTaskListFragment;

	TodayTaskItemClickListener(TodayTaskListFragment taskListFragment) {
		this.todayTaskListFragment = taskListFragment;
	}

	@Override
	public final void onItemClick(int position) {
		// The position indexes mTaskList directly, so the adapter must list tasks in mTaskList's
		// order.
		TaskDBEntity taskDBEntity = (TaskDBEntity) this.todayTaskListFragment.mTaskList.get(position);
		Intent taskInfoIntent = new Intent(this.todayTaskListFragment.getActivity(),TaskInfoAcivity.class);

		taskInfoIntent.putExtra("selectinfo", true);
		taskInfoIntent.putExtra("task", taskDBEntity);
		this.todayTaskListFragment.startActivity(taskInfoIntent);
	}
}
