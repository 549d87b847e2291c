/*
 * Runs a reply search with the full text of the search box after every edit, including edits that
 * leave it empty; the other two callbacks do nothing.
 */
package com.elmelia.tm.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageSearchWatcher implements TextWatcher {
    final MessageFragment fragment;

    MessageSearchWatcher(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // 输入文字后调用该方法
        String tmp = text.toString();
        fragment.searchReply(tmp);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
