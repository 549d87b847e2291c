/*
 * Records, once, how many list rows were visible when the message list first reports a scroll;
 * scroll state changes are ignored.
 */
package com.elmelia.tm.fragments;

import android.widget.AbsListView;

final class MessageScrollListener implements AbsListView.OnScrollListener {
    final MessageFragment fragment;

    MessageScrollListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Zero means not yet recorded, so the first non-zero count is kept and later scrolls never
        // overwrite it.
        if (fragment.mVisibleItemCount == 0) {
            fragment.mVisibleItemCount = visibleItemCount;
        }
    }
}
