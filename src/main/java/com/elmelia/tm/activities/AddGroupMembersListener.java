package com.elmelia.tm.activities;

import android.content.Intent;

import com.elmelia.tm.adapters.GroupMemberAdapter;
import com.elmelia.tm.db.entity.GroupMember;

import java.util.ArrayList;

/**
 * 点成员格子：打开选人页面，已选成员预先选中，结果回到 onActivityResult(10003)
 */
final class AddGroupMembersListener implements GroupMemberAdapter.AddClickListener {
	final AddGroupActivity activity;

	AddGroupMembersListener(AddGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		Intent intent = new Intent(activity, ContactToSelectActivity.class);
		intent.putExtra("title", "选择群成员");
		intent.putExtra("is_single_choice", false);
		// Passed as false, so the group picker leaves the user out of the choices.
		intent.putExtra("is_canto_self", false);
		// A fresh list is sent, so the picker starts from the current members with them
		// preselected.
		intent.putExtra("selected_list", new ArrayList<GroupMember>(activity.groupMembers));
		activity.startActivityForResult(intent, 10003);
	}
}
