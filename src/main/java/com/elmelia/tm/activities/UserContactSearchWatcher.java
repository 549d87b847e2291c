/*
 * Reloads the contact list from the database on every change of the search text, so the list is
 * rebuilt on each keystroke. The other two callbacks are empty.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class UserContactSearchWatcher implements TextWatcher {
	UserContactSearchWatcher(UserContactActivity userContactActivity) {
		this.userContactActivity = userContactActivity;
	}
	final UserContactActivity userContactActivity;
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		userContactActivity.loadFromDb();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
