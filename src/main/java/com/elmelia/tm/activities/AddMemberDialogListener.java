/*
 * Validates the name and phone number typed into the input dialog and, if they pass, adds a new
 * group member to the contact selection screen. The checks run in this order: non-empty name, name
 * of at most 16 trimmed characters, non-empty phone, phone accepted by AppUtils2.isPhoneNumber,
 * and no already selected member with the same phone. The first check that fails shows a toast and
 * leaves the dialog open. On success the member is added, single-choice mode returns at once
 * through goBack, and the dialog is dismissed and cleared.
 */
package com.elmelia.tm.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.utils.AppUtils2;
import com.elmelia.tm.view.dialog.InputDialog;

import java.util.Iterator;

final class AddMemberDialogListener implements View.OnClickListener {
    AddMemberDialogListener(ContactToSelectActivity contactToSelectActivity) {
        this.activity = contactToSelectActivity;
    }

    @Override
    public final void onClick(View view) {
        // The text fields are fetched from InputDialog on each click and stored on the activity.
        activity.editTextName = InputDialog.getEditTextName();
        activity.editTextNum = InputDialog.getEditTextNum();
        if (activity.editTextName.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, "\u4eba\u5458\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        } else if (activity.editTextName.getText().toString().trim().length() > 16) {
            Toast.makeText(activity, "\u540d\u5b57\u957f\u5ea6\u5e94\u5c0f\u4e8e16\u4e2a\u5b57\u7b26", Toast.LENGTH_SHORT).show();
        } else {
            String tel = activity.editTextNum.getText().toString().trim();
            boolean empty = TextUtils.isEmpty(tel);
            if (empty) {
                Toast.makeText(activity, "\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            } else {
                empty = AppUtils2.isPhoneNumber(tel);
                if (!empty) {
                    Toast.makeText(activity, "\u624b\u673a\u683c\u5f0f\u4e0d\u5bf9", Toast.LENGTH_SHORT).show();
                } else {
                    Friend friend = new Friend();
                    // The stored tel and note name keep any surrounding spaces, because only the
                    // checks above trimmed them.
                    String text = activity.editTextNum.getText().toString();
                    friend.setTel(text);
                    text = this.activity.editTextName.getText().toString();
                    friend.setNoteName(text);
                    GroupMember member = new GroupMember();
                    member.setUser(friend);
                    if (activity.selectedMembers.size() > 0) {
                        Object existing;
                        Iterator iterator = this.activity.selectedMembers.iterator();
                        // Linear search for a selected member whose trimmed tel equals the new
                        // member's tel. existing ends as null when the iterator runs out without a
                        // match.
                        do {
                            if (iterator.hasNext()) {
                                existing = (GroupMember) iterator.next();
                            } else {
                                existing = null;
                                break;
                            }
                        } while (!((GroupMember) existing).getUser().getTel().trim().equals(member.getUser().getTel()));
                        // A match aborts before anything is added, which keeps one entry per phone
                        // number.
                        if (existing != null) {
                            String note = member.getNote();
                            Toast.makeText(activity, "\u91cd\u590d\u53f7\u7801" + note, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    activity.addMemberToList(member);
                    if (activity.singleChoiceMode) {
                        activity.goBack();
                    }
                    // The dialog is dismissed and nulled only after the add, so any failed check
                    // above keeps it up for correction.
                    activity.mDialog.dismiss();
                    activity.mDialog = null;
                }
            }
        }
    }

    private final ContactToSelectActivity activity;
}
