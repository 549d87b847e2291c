/*
 * Keeps the send button in step with the input field: any non-empty text enables it with white
 * text, and emptying the field disables it and turns its text grey.
 */
package com.elmelia.tm.activities;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class ChangeUserInfoTextWatcher implements TextWatcher {
	final ChangeUserInfoActivity activity;
	
	ChangeUserInfoTextWatcher(ChangeUserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if(!TextUtils.isEmpty(s)){
			activity.sendDataButton.setEnabled(true);
			activity.sendDataButton.setTextColor(Color.WHITE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// This runs after the edit is applied, so deleting the last character disables the button
		// here; onTextChanged only ever enables it.
		if(TextUtils.isEmpty(s)){
			activity.sendDataButton.setEnabled(false);
			activity.sendDataButton.setTextColor(Color.parseColor("#DDDDDD"));
		}
	}
	
}
