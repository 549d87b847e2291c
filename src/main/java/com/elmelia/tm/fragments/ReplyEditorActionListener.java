/*
 * Editor action listener for the reply input. It sends the typed text through the fragment when
 * the keyboard's done action fires.
 */
package com.elmelia.tm.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

final class ReplyEditorActionListener implements TextView.OnEditorActionListener {
    final ReplyFragment fragment;

    ReplyEditorActionListener(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // 6: IME "done" action
        if (actionId == 6) {
            ReplyFragment replyFragment = this.fragment;
            replyFragment.sendTextData();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
