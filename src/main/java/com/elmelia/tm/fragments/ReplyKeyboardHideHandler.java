/*
 * Handler that hides the soft keyboard when it receives message 1 and ignores other codes.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;

final class ReplyKeyboardHideHandler extends Handler {
    final ReplyFragment fragment;

    ReplyKeyboardHideHandler(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                ReplyFragment replyFragment = this.fragment;
                // Uses the window token of the activity's focused view, with flag 2
                // (HIDE_NOT_ALWAYS). With no focused view the call throws, and the exception is
                // printed.
                replyFragment.imm.hideSoftInputFromWindow(replyFragment.getActivity().getCurrentFocus().getWindowToken(), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
