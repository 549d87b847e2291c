/*
 * Updates the task info screen from broadcasts. The audio-mode action shows a handset icon to the
 * right of the title when is_speaker is false and clears the icon otherwise. Any other action
 * reloads the task by its id through TaskInfoDBHandler and, if it is found, replaces the shown
 * entity and title.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.elmelia.tm.R;
import com.elmelia.tm.db.TaskInfoDBHandler;
import com.elmelia.tm.db.entity.TaskDBEntity;

final class TaskInfoUpdateReceiver extends BroadcastReceiver {

	public final void onReceive(Context context, Intent intent) {
	
			if(intent.getAction().equals("com.hampoo.update.audio.modle")){
				// A missing is_speaker extra defaults to true, which removes the icon.
				if(!intent.getBooleanExtra("is_speaker", true)){
					Drawable rightDrawable = taskInfoActivity.getResources().getDrawable(R.drawable.audio_handset_large);
					// setCompoundDrawables draws nothing without bounds, so the drawable's minimum
					// size is set first.
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					taskInfoActivity.mTittleView.setCompoundDrawables(null, null, rightDrawable, null);
				}else{
					taskInfoActivity.mTittleView.setCompoundDrawables(null, null, null, null);
				}
			}else{
				TaskInfoDBHandler dbHandler = new TaskInfoDBHandler(taskInfoActivity.application, taskInfoActivity.userId);
				TaskDBEntity task = dbHandler.getTask(taskInfoActivity.entity.getTaskID());
				// A task missing from the database keeps the copy already shown.
				if (task != null) {
					taskInfoActivity.entity = task;
					taskInfoActivity.mTittleView.setText(task.getTitle());
				}
			}

	}

	TaskInfoUpdateReceiver(TaskInfoAcivity taskInfoActivity) {
		    this.taskInfoActivity = taskInfoActivity;
	}
	final TaskInfoAcivity taskInfoActivity;
}
