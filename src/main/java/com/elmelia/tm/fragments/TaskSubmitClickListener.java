/*
 * Saves the task on click through TaskInfoFragment.submitData, the same method the time, calendar
 * and reminder listeners call after their changes.
 */
package com.elmelia.tm.fragments;

import android.view.View;

final class TaskSubmitClickListener implements View.OnClickListener {
    final TaskInfoFragment taskInfoFragment;

    TaskSubmitClickListener(TaskInfoFragment taskInfoFragment) {
        this.taskInfoFragment = taskInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        this.taskInfoFragment.submitData();
    }
}
