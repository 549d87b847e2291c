/*
 * Filters the selectable contact list as the user types by passing the trimmed search text to the
 * activity's filterData.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher2 implements TextWatcher {
    ContactSearchWatcher2(ContactToSelectActivity contactToSelectActivity) {
        this.activity = contactToSelectActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The filter runs in onTextChanged, so every keystroke refilters, and a blank or empty
        // query is passed through as an empty string.
        activity.filterData(charSequence.toString().trim());
    }

    private final ContactToSelectActivity activity;
}
