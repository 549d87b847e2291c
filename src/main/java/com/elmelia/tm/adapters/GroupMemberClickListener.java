/*
 * Handles a tap on a member row of the expandable group list. With a listener set, it flips the
 * checkbox, updates selection for that user across all groups, then reports the positions to the
 * listener.
 */
package com.elmelia.tm.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.elmelia.tm.db.entity.GroupMember;

final class GroupMemberClickListener implements View.OnClickListener {

	private final int childPosition;
	private final CheckBox checkBox;
	private final GroupMember member;
	private final int groupPosition;
	final GroupMemberExpandableAdapter owner;

	GroupMemberClickListener(GroupMemberExpandableAdapter owner, CheckBox checkBox, GroupMember member, int groupPosition, int childPosition) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.member = member;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			checkBox.setChecked(!checkBox.isChecked());
			// Members with no user skip the selection update but still reach the listener;
			// selectUser has already redrawn the list before the callback.
			if (member.getUser() != null) {
				owner.selectUser(member.getUser().getUserID(), checkBox.isChecked());
			}
			owner.listener.onMemberChecked(groupPosition, childPosition, checkBox);
		}
	}
}
