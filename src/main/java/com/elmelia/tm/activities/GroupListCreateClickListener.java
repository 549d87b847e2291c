package com.elmelia.tm.activities;

import android.view.View;

/**
 * 菜单：创建群组
 */
final class GroupListCreateClickListener implements View.OnClickListener {
	final GroupListActivity activity;

	GroupListCreateClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All the work is left to onCreateAction.
		activity.onCreateAction();
	}
}
