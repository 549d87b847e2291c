package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.db.entity.TaskDBEntity;

/**
 * Opens the details of the tapped task.
 */
final class SearchTaskItemClickListener implements
		AdapterView.OnItemClickListener {
	final SearchTaskActivity activity;

	SearchTaskItemClickListener(
			SearchTaskActivity paramSearchTaskActivity) {
		this.activity = paramSearchTaskActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// The position is not checked here, unlike the group search; it must fall inside taskList.
		TaskDBEntity localTaskDBEntity = (TaskDBEntity) this.activity.taskList
				.get(paramInt);
		Intent localIntent = new Intent();
		localIntent.putExtra("task", localTaskDBEntity);
		localIntent.setClass(this.activity.getApplication(),
				TaskInfoAcivity.class);
		this.activity.startActivity(localIntent);
	}
}
