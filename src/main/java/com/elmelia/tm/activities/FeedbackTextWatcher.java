/*
 * Updates the counter label on the feedback form as the user types by formatting the current text
 * length into the feedback_left_count string resource.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.elmelia.tm.R;

final class FeedbackTextWatcher implements TextWatcher {
    FeedbackTextWatcher(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
        String message = cs.toString();
        // The argument is the full length typed so far; for the text hello it is 5.
        int number = message.length();
        String txt = String.format(this.activity.res.getString(R.string.feedback_left_count), Integer.valueOf(number));
        activity.textCount.setText(txt);
    }

    private final FeedbackActivity activity;
}
