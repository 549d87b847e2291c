/*
 * Keeps the character-count label of the friend-request input current by formatting the text
 * length into the add_friend_left_count string on every change. The before and after callbacks do
 * nothing.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.elmelia.tm.R;

final class AddFrdByInputTextWatcher implements TextWatcher {

	AddFrdByInputTextWatcher(AddFrdByInputActivity addFrdByInputActivity) {
		this.addFrdByInputActivity = addFrdByInputActivity;
	}
	final AddFrdByInputActivity addFrdByInputActivity;
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s is the whole text after the edit, so this is its total length, not the count just
		// typed.
		String str = String.format(addFrdByInputActivity.res.getString(R.string.add_friend_left_count), s.length());
		addFrdByInputActivity.leftTextCount.setText(str);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	
}
