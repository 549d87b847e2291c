package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Starts a group search each time the query text changes.
 */
final class SearchGroupTextWatcher implements TextWatcher {
	final SearchGroupActivity activity;

	SearchGroupTextWatcher(SearchGroupActivity paramSearchGroupActivity) {
		this.activity = paramSearchGroupActivity;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		String str = paramCharSequence.toString();
		// Empty text starts no search, so the previous results stay on screen.
		if (!TextUtils.isEmpty(str))
			this.activity.searchGroup(str);
	}
}
