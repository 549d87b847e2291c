package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.elmelia.tm.R;

/**
 * 输入群描述时更新字数
 */
final class GroupNoteWatcher implements TextWatcher {
	final AddGroupActivity activity;

	GroupNoteWatcher(AddGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The count is the length of the whole current text. Nothing here limits the length.
		activity.noteTextCount.setText(String.format(activity.res.getString(R.string.add_friend_left_count),
				s.length()));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
