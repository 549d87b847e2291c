/*
 * Focus listener for a reply view. Gaining focus hides the face and more panels; losing focus
 * hides the soft keyboard for that view.
 */
package com.elmelia.tm.fragments;

import android.view.View;

import com.elmelia.tm.utils.KeyboardUtils;

final class ReplyFocusChangeListener implements View.OnFocusChangeListener {
    final ReplyFragment fragment;

    ReplyFocusChangeListener(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            try {
                ReplyFragment replyFragment = this.fragment;
                replyFragment.mFaceLayout.setVisibility(View.GONE);
                replyFragment = this.fragment;
                replyFragment.mMoreLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Any exception here is swallowed without logging, unlike in the focus-gained
                // branch.
                KeyboardUtils.hideKeyboard(this.fragment.getActivity(), v);
            } catch (Exception e) {
            }
        }
    }
}
