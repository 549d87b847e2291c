/*
 * Scrolls the selectable contact list back to its first row when clicked.
 */
package com.elmelia.tm.activities;

import android.view.View;

final class ScrollToTopListener implements View.OnClickListener {
    ScrollToTopListener(ContactToSelectActivity contactToSelectActivity) {
        this.activity = contactToSelectActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.toSelectListView.setSelection(0);
    }

    private final ContactToSelectActivity activity;
}
