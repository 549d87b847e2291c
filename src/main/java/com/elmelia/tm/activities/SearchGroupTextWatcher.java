/*
 * Starts a group search with the full current text on every text change. Clearing the field starts
 * no search and leaves the previous results in place.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchGroupTextWatcher implements TextWatcher {
	final SearchGroupActivity activity;

	SearchGroupTextWatcher(SearchGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
		String str = s.toString();
		if (!TextUtils.isEmpty(str))
			this.activity.searchGroup(str);
	}
}
