/*
 * Applies a choice from RemindTimeDialog. The index becomes the task's alarm point, TaskTextHelper
 * turns it into label text for the remind button, and the task is then saved.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.view.dialog.RemindTimeDialog;

final class RemindTimeListener implements RemindTimeDialog.OnEnterListener {
    final TaskInfoFragment taskInfoFragment;

    RemindTimeListener(TaskInfoFragment taskInfoFragment) {
        this.taskInfoFragment = taskInfoFragment;
    }

    @Override
    public final void doEnter(byte remindIndex) {
    	this.taskInfoFragment.taskDBEntity.setAlarmPoint(remindIndex);
        this.taskInfoFragment.mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(remindIndex,this.taskInfoFragment.mParentActivity));
        // Saving comes last, so submitData sees the alarm point set above.
        this.taskInfoFragment.submitData();
    }
}
