/*
 * On a long press on a selected member, shows that member's hint image unless its phone number is
 * in the activity's fixedList.
 */
package com.elmelia.tm.activities;

import android.view.View;
import android.widget.ImageView;

import com.elmelia.tm.db.entity.GroupMember;

final class MemberLongClickListener implements View.OnLongClickListener {
    MemberLongClickListener(ContactToSelectActivity contactToSelectActivity, GroupMember groupMember, ImageView imageView) {
        this.activity = contactToSelectActivity;
        member = groupMember;
        hintView = imageView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.fixedList.contains(member.getUser().getTel())) {
            hintView.setVisibility(View.VISIBLE);
        }
        // Returning false marks the long click as not consumed, so the view's normal click
        // handling can still follow.
        return false;
    }

    private final ContactToSelectActivity activity;
    private final GroupMember member;
    private final ImageView hintView;
}
