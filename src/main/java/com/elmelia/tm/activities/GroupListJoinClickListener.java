package com.elmelia.tm.activities;

import android.view.View;

/**
 * 菜单：查找并加入群组
 */
final class GroupListJoinClickListener implements View.OnClickListener {
	final GroupListActivity activity;

	GroupListJoinClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All the work is left to onJoinAction.
		activity.onJoinAction();
	}
}
