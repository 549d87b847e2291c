/*
 * Handles the two choices in the main screen's add dialog, which open AddEventAcivity or
 * AddTaskActivity. After opening the activity it dismisses the dialog and clears the activity's
 * mAddTaskDialog reference. Clicks from any other view ID are ignored.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;

import com.elmelia.tm.R;

final class MainAddClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainAddClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_event:
			activity.startActivity(new Intent().setClass(
					activity.getApplication(), AddEventAcivity.class));
			// The new activity is started before the dialog closes. A failed dismiss is only
			// logged and leaves the reference set.
			if (activity.mAddTaskDialog != null) {
				try {
					activity.mAddTaskDialog.dismiss();
					activity.mAddTaskDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rl_add_task:// 新任务
			activity.startActivity(new Intent().setClass(
					activity.getApplication(), AddTaskActivity.class));
			if (activity.mAddTaskDialog != null) {
				try {
					activity.mAddTaskDialog.dismiss();
					activity.mAddTaskDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
