/*
 * Jumps the selectable contact list to the section whose letter matches the first character of the
 * clicked letter view.
 */
package com.elmelia.tm.activities;

import android.view.View;
import android.widget.TextView;

final class ToSelectLetterClickListener implements View.OnClickListener {
    private final TextView letterView;

    ToSelectLetterClickListener(ContactToSelectActivity contactToSelectActivity, TextView textView) {
        this.activity = contactToSelectActivity;
        letterView = textView;
    }

    @Override
    public final void onClick(View view) {
        int position = this.activity.mAdapter.getPositionForSection(letterView.getText().charAt(0));
        // A position of -1 means the adapter has no such section, and the list is left where it
        // is.
        if (position != -1 && this.activity.toSelectListView != null) {
            this.activity.toSelectListView.setSelection(position);
        }
    }

    private final ContactToSelectActivity activity;
}
