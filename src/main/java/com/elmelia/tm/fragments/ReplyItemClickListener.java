/*
 * Item click listener for the reply list. It collapses the face and more panels and hides the
 * keyboard for the clicked row, passing the application as context. Any exception is printed.
 */
package com.elmelia.tm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.utils.KeyboardUtils;

final class ReplyItemClickListener implements AdapterView.OnItemClickListener {
    final ReplyFragment fragment;

    ReplyItemClickListener(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ReplyFragment replyFragment = this.fragment;
            replyFragment.mFaceLayout.setVisibility(View.GONE);
            replyFragment = this.fragment;
            replyFragment.mMoreLayout.setVisibility(View.GONE);
            replyFragment = this.fragment;
            KeyboardUtils.hideKeyboard(replyFragment.application, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
