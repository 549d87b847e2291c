package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;

/**
 * Shows either the task results or a no-record message once a search finishes.
 */
final class SearchTaskHandler extends Handler {
	final SearchTaskActivity activity;

	SearchTaskHandler(SearchTaskActivity paramSearchTaskActivity) {
		this.activity = paramSearchTaskActivity;
	}

	@Override
	public final void dispatchMessage(Message paramMessage) {
		// 272 is the search-done message; arg1 holds the number of matches.
		if (paramMessage.what == 272) {
			if (paramMessage.arg1 <= 0) {
				// 0 is View.VISIBLE and 8 is View.GONE.
				this.activity.mNoData.setVisibility(0);
				this.activity.mNoData.setText(this.activity
						.getString(R.string.no_record));
				this.activity.taskListView.setVisibility(8);
				return;
			}
			this.activity.mNoData.setVisibility(8);
			this.activity.taskListView.setVisibility(0);
			this.activity.mAdapter.notifyDataSetChanged();
		}
	}
}
