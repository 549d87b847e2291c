/*
 * Passes the id of the newly checked radio button to TaskListFragment.selectFragment. The group
 * argument is ignored.
 */
package com.elmelia.tm.fragments;

import android.widget.RadioGroup;

final class TaskGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    final TaskListFragment taskListFragment;

    TaskGroupCheckListener(TaskListFragment taskListFragment) {
        this.taskListFragment = taskListFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    	this.taskListFragment.selectFragment(checkedId);
    }
}
