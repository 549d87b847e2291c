/*
 * Opens TaskInfoAcivity for the tapped row, passing the TaskDBEntity under the "task" extra.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.db.entity.TaskDBEntity;

final class SearchTaskItemClickListener implements
		AdapterView.OnItemClickListener {
	final SearchTaskActivity activity;

	SearchTaskItemClickListener(
			SearchTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// position is used directly as an index into taskList, the list that
		// SearchTaskQueryRunnable replaces on the UI thread.
		TaskDBEntity task = this.activity.taskList
				.get(position);
		Intent intent = new Intent();
		intent.putExtra("task", task);
		intent.setClass(this.activity.getApplication(),
				TaskInfoAcivity.class);
		this.activity.startActivity(intent);
	}
}
