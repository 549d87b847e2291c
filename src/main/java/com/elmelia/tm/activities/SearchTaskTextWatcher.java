/*
 * After each edit, when the field is non-empty, shows the delete icon and searches tasks with the
 * trimmed field text. When the field is empty, it clears the results, shows the "input key" prompt
 * and hides the list.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elmelia.tm.R;

final class SearchTaskTextWatcher implements TextWatcher {
	final SearchTaskActivity activity;

	SearchTaskTextWatcher(SearchTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The length is taken before trimming, so input made only of spaces still calls getTask,
		// with an empty keyword.
		int i = this.activity.mSearchEdt.getText().toString().length();
		if (i > 0) {
			this.activity.mDelImg.setVisibility(View.VISIBLE);
			this.activity.getTask(this.activity.mSearchEdt.getText()
					.toString().trim());
			return;
		}
		if (i > 0) {
			this.activity.mDelImg.setVisibility(View.INVISIBLE);
			return;
		}
		this.activity.taskList.clear();
		this.activity.mNoData.setVisibility(View.VISIBLE);
		this.activity.mNoData.setText(this.activity
				.getString(R.string.input_key_search));
		this.activity.taskListView.setVisibility(View.GONE);
		this.activity.mAdapter.notifyDataSetChanged();
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
	}
}
