/*
 * Removes a selected member by phone number and records that number in the activity's removeMember
 * collection.
 */
package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.db.entity.GroupMember;

final class RemoveMemberClickListener implements View.OnClickListener {
    RemoveMemberClickListener(ContactToSelectActivity contactToSelectActivity, GroupMember groupMember) {
        this.activity = contactToSelectActivity;
        member = groupMember;
    }

    @Override
    public final void onClick(View v) {
        String tel = member.getUser().getTel();
        activity.removeMemberByTel(tel);
        // The number is recorded after the member has left the list, so removeMember grows by one
        // entry per click.
        activity.removeMember.add(tel);
    }

    private final ContactToSelectActivity activity;
    private final GroupMember member;
}
