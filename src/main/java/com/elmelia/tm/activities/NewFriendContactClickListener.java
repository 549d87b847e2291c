package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;

/**
 * 从手机通讯录添加
 */
final class NewFriendContactClickListener implements View.OnClickListener {
	final NewFriendActivity activity;

	NewFriendContactClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ContactActivity.class);
		intent.putExtra("flag", "flag");
		activity.startActivity(intent);
	}
}
