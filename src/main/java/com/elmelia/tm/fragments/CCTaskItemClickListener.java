/*
 * Opens TaskInfoAcivity for the tapped row of CCTaskListFragment. The row's TaskDBEntity goes in
 * the extra "task" and the flag "selectinfo" is set to true.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class CCTaskItemClickListener implements AdapterView.OnItemClickListener {

	final CCTaskListFragment cctaskListFragment;

	CCTaskItemClickListener(CCTaskListFragment cctaskListFragment) {
		this.cctaskListFragment = cctaskListFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes mTaskList directly, so the list must be in the same order as the
		// adapter rows. The cast needs every element to be a TaskDBEntity.
		TaskDBEntity taskDBEntity = (TaskDBEntity) this.cctaskListFragment.mTaskList
				.get(position);
		Intent taskInfoIntent = new Intent();
		taskInfoIntent.putExtra("task", taskDBEntity);
		taskInfoIntent.putExtra("selectinfo", true);
		taskInfoIntent.setClass(this.cctaskListFragment.mParentActivity,
				TaskInfoAcivity.class);
		this.cctaskListFragment.startActivity(taskInfoIntent);
	}
}
