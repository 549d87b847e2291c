/*
 * Opens SearchTaskActivity when its view is clicked. The fragment's activity serves as the intent
 * context, and the activity is started through the fragment, with no extras.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;
import android.view.View;

import com.elmelia.tm.activities.SearchTaskActivity;

final class SearchTaskClickListener implements View.OnClickListener {
    final TaskListFragment taskListFragment;

    SearchTaskClickListener(TaskListFragment taskListFragment) {
        this.taskListFragment = taskListFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent searchIntent = new Intent();
        searchIntent.setClass(this.taskListFragment.getActivity(), SearchTaskActivity.class);
        this.taskListFragment.startActivity(searchIntent);
    }
}
