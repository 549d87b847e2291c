/*
 * Touch listener that, on every touch event, collapses the face and more panels and hides the
 * keyboard for the message input. Any exception is printed.
 */
package com.elmelia.tm.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.elmelia.tm.utils.KeyboardUtils;

final class ReplyTouchListener implements View.OnTouchListener {
    final ReplyFragment fragment;

    ReplyTouchListener(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            ReplyFragment replyFragment = this.fragment;
            replyFragment.mFaceLayout.setVisibility(View.GONE);
            replyFragment= this.fragment;
            replyFragment.mMoreLayout.setVisibility(View.GONE);
            replyFragment= this.fragment;
            KeyboardUtils.hideKeyboard(replyFragment.application, replyFragment.mMessageEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
