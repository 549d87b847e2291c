/*
 * Applies a date from TimeSelectorDialog to the start or end time of the task in TaskInfoFragment,
 * chosen by the id of the clicked button, and saves it. It then refreshes both time buttons,
 * reading from the entity so they show whatever setStart or setEndTime stored. All-day tasks get
 * date-only text, others date and minutes.
 */
package com.elmelia.tm.fragments;

import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class TaskTimeSelectListener implements TimeSelectorDialog.OnItemClickListener {
    final TaskInfoFragment taskInfoFragment;

    TaskTimeSelectListener(TaskInfoFragment taskInfoFragment) {
        this.taskInfoFragment = taskInfoFragment;
    }

    @Override
    public final void doEnter(Date date, View view) {
        // A null view does nothing, since its id decides which time to set.
        if (view != null) {
        	// The cast needs the view to be a TaskpPropertyButton. It is used only in the branch
        	// for tasks that are not all-day.
        	TaskpPropertyButton button = (TaskpPropertyButton) view;
            switch (view.getId()) {
            case R.id.btn_starttime: {
                this.taskInfoFragment.setStart(date);
                this.taskInfoFragment.submitData();
                break;
            }
            case R.id.btn_endtime:
                this.taskInfoFragment.setEndTime(date);
                this.taskInfoFragment.submitData();
                break;
            }
            // An id that matches neither button sets and saves nothing, but the text below is
            // still refreshed.
            if (this.taskInfoFragment.mAlldayBox.isChecked()) {
            	this.taskInfoFragment.mStarTimeButton.getWorkView().setText(DateUtils.formatDate(this.taskInfoFragment.taskDBEntity.getStartTime()));
            	this.taskInfoFragment.mEndTimeButton.getWorkView().setText(DateUtils.formatDate(this.taskInfoFragment.taskDBEntity.getEndTime()));
            } else {
                // Shows the raw picked date; the next two lines then write the entity's stored
                // times to the start and end buttons.
                button.getWorkView().setText(DateUtils.formatDateMinute(date));
                
                this.taskInfoFragment.mStarTimeButton.getWorkView().setText(
                		DateUtils.formatDateMinute(this.taskInfoFragment.taskDBEntity.getStartTime()));
                this.taskInfoFragment.mEndTimeButton.getWorkView().setText(
                		DateUtils.formatDateMinute(this.taskInfoFragment.taskDBEntity.getEndTime()));
            }
        }
        
    }
}
