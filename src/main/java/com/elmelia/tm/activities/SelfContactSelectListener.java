/*
 * Adds the current user as a group member. It loads the user's Friend row by SERVERID, sets its
 * name to a fixed label, copies that name and the phone into the member's card name and note, and
 * adds the member to the selection. In single-choice mode the screen then returns at once.
 */
package com.elmelia.tm.activities;

import android.view.View;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;

final class SelfContactSelectListener implements View.OnClickListener {
    SelfContactSelectListener(ContactToSelectActivity contactToSelectActivity) {
        this.activity = contactToSelectActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // A database error is only printed, and nothing is added.
            Friend friend = (Friend) activity.dbUtils.findFirst(Selector.from(Friend.class).where(WhereBuilder.b("SERVERID", "=", Long.valueOf(activity.userId))));
            // The name is changed on the loaded object only; nothing here writes it back to the
            // database.
            friend.setName("\u6211");
            GroupMember groupMember = new GroupMember();
            groupMember.setCardName(friend.getName());
            groupMember.setNote(friend.getTel());
            groupMember.setUser(friend);
            activity.addMemberToList(groupMember);
            if (activity.singleChoiceMode) {
                activity.goBack();
            }
        } catch (DbException dbe) {
            dbe.printStackTrace();
        }
    }

    private final ContactToSelectActivity activity;
}
