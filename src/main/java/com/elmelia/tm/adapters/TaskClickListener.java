/*
 * Reports the position captured at bind time to the TaskListAdapter's listener on tap, doing
 * nothing if no listener is set.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class TaskClickListener implements View.OnClickListener {
	
	final TaskListAdapter adapter;
	private final int position;

	TaskClickListener(TaskListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onTaskClick(position);
		}
	}
	
}
