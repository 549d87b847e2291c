package com.elmelia.tm.activities;

import android.view.View;

/**
 * 菜单：编辑群资料
 */
final class GroupInfoEditClickListener implements View.OnClickListener {
	final GroupInfoActivity activity;

	GroupInfoEditClickListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the popup menu before the edit starts.
		activity.hidePopView();
		activity.onEditAction();
	}
}
