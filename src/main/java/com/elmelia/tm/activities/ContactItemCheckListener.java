/*
 * Reacts to a checkbox toggle in the contact list. It finds the Friend whose user id equals the
 * row model's id and wraps it in a new GroupMember. That member is added to the activity's list
 * and then removed again when the box was unchecked. In single-choice mode, checking a box returns
 * at once through goBack.
 */
package com.elmelia.tm.activities;

import android.view.View;
import android.widget.CheckBox;

import com.elmelia.tm.adapters.ContactSelectAdapter.OnItemCheckListener;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.util.Iterator;

final class ContactItemCheckListener implements OnItemCheckListener {
    ContactItemCheckListener(ContactToSelectActivity contactToSelectActivity) {
        this.activity = contactToSelectActivity;
    }

    @Override
    public final void onItemChecked(int position, View view, SortModel model) {
        int size = activity.sortModelList.size() - 1;
        // Positions past the last entry of sortModelList are ignored.
        if (size >= position) {
            boolean selected = (((CheckBox) view).isChecked());
            Iterator iterator = activity.friends.iterator();
            Friend friend;
            // Linear scan of friends; friend ends as null when no user id matches the model id.
            do {
                if (iterator.hasNext()) {
                    friend = (Friend) iterator.next();
                } else {
                    friend = null;
                    break;
                }
            } while (friend.getUserID() != model.getId());
            GroupMember groupMember = new GroupMember();
            groupMember.setUser(friend);
            activity.addMemberToList(groupMember);
            if (activity.singleChoiceMode && selected) {
                activity.goBack();
            }
            if (!selected) {
                activity.removeMemberFromList(groupMember);
            }
        }
    }

    private final ContactToSelectActivity activity;
}
