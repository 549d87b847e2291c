/*
 * Click listener that hides the soft keyboard for the fragment's chat layout, using the fragment's
 * activity as context.
 */
package com.elmelia.tm.fragments;

import android.view.View;

import com.elmelia.tm.utils.KeyboardUtils;

final class ReplyChatClickListener implements View.OnClickListener {
    final ReplyFragment fragment;

    ReplyChatClickListener(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void onClick(View v) {
        ReplyFragment replyFragment = this.fragment;
        KeyboardUtils.hideKeyboard(replyFragment.getActivity(), replyFragment.chatLayout);
    }
}
