package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.adapters.GroupMemberExpandableAdapter;

/**
 * In single-choice mode a checked group member is returned at once.
 */
final class GroupMemberCheckListener implements GroupMemberExpandableAdapter.OnMemberCheckListener {
	final GroupListToSelectActivity activity;

	GroupMemberCheckListener(GroupListToSelectActivity groupListToSelectActivity) {
		this.activity = groupListToSelectActivity;
	}

	@Override
	public void onMemberChecked(int groupPosition, int childPosition, View v) {
		// In multi-choice mode a check only marks the member. The result waits for the title bar
		// button.
		if (activity.singleChoiceMode) {
			activity.goBack();
		}
	}
}
