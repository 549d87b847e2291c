/*
 * Updates SearchTaskActivity after a search. Message 272 carries the result count in arg1: a count
 * of zero or less shows the "no record" text and hides the task list, and any other count shows
 * the list and refreshes its adapter.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elmelia.tm.R;

final class SearchTaskHandler extends Handler {
	final SearchTaskActivity activity;

	SearchTaskHandler(SearchTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		if (msg.what == 272) {
			if (msg.arg1 <= 0) {
				this.activity.mNoData.setVisibility(View.VISIBLE);
				this.activity.mNoData.setText(this.activity
						.getString(R.string.no_record));
				this.activity.taskListView.setVisibility(View.GONE);
				return;
			}
			this.activity.mNoData.setVisibility(View.GONE);
			this.activity.taskListView.setVisibility(View.VISIBLE);
			this.activity.mAdapter.notifyDataSetChanged();
		}
	}
}
