package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.elmelia.tm.R;

/**
 * Runs a task search after each edit and resets the view when the box is emptied.
 */
final class SearchTaskTextWatcher implements TextWatcher {
	final SearchTaskActivity activity;

	SearchTaskTextWatcher(SearchTaskActivity paramSearchTaskActivity) {
		this.activity = paramSearchTaskActivity;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
		int i = this.activity.mSearchEdt.getText().toString().length();
		if (i > 0) {
			this.activity.mDelImg.setVisibility(0);
			this.activity.getTask(this.activity.mSearchEdt.getText()
					.toString().trim());
			return;
		}
		if (i > 0) {
			this.activity.mDelImg.setVisibility(4);
			return;
		}
		// Empty input clears the results and shows the enter-keyword hint.
		this.activity.taskList.clear();
		this.activity.mNoData.setVisibility(0);
		this.activity.mNoData.setText(this.activity
				.getString(R.string.input_key_search));
		this.activity.taskListView.setVisibility(8);
		this.activity.mAdapter.notifyDataSetChanged();
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}
}
