/*
 * When the task info fragment reports a changed task, keeps the activity's current entity in step
 * and shows the task's new title.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.fragments.TaskInfoFragment;

final class TaskInfoDataChangeListener implements
		TaskInfoFragment.OnDataChangerListener {

	final TaskInfoAcivity activity;

	TaskInfoDataChangeListener(final TaskInfoAcivity aActivity) {
		activity = aActivity;
	}

	@Override
	public final void doChanger(final TaskDBEntity aEntity) {
		activity.entity = aEntity;
		activity.mTittleView.setText(activity.entity
				.getTitle());
	}

}
