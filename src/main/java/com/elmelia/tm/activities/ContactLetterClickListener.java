/*
 * Jumps the contact list to the first entry of the section named by a letter view's first
 * character. One adapter is consulted at a time: mMbAdapter when mAdapter is null, and mAdapter
 * when mMbAdapter is null.
 */
package com.elmelia.tm.activities;

import android.view.View;
import android.widget.TextView;

final class ContactLetterClickListener implements View.OnClickListener {
    private final TextView letterView;

    ContactLetterClickListener(ContactActivity contactActivity, TextView textView) {
        this.activity = contactActivity;
        letterView = textView;
    }

    @Override
    public final void onClick(View view) {
        int position;
        // A position of -1 from getPositionForSection, or a missing list view, leaves the list
        // where it is.
        if (activity.mAdapter == null && (position = activity.mMbAdapter.getPositionForSection(letterView.getText().charAt(0))) != -1 && activity.contactListView != null) {
            activity.contactListView.setSelection(position);
        }
        if (activity.mMbAdapter == null && (position = activity.mAdapter.getPositionForSection(letterView.getText().charAt(0))) != -1 && activity.contactListView != null) {
            activity.contactListView.setSelection(position);
        }
    }

    private final ContactActivity activity;
}
