/*
 * After an image finishes loading, selects the reply list's last row so the newest entry stays in
 * view.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.adapters.ReplyAdapter.ImageLoadListener;

final class ScrollToBottomListener implements ImageLoadListener {
	final ReplyFragment fragment;

	ScrollToBottomListener(ReplyFragment replyFragment) {
		this.fragment = replyFragment;
	}

	@Override
	public final void onImageLoaded() {
		// An empty adapter would give position -1.
		if (fragment.mAdapter != null && fragment.mAdapter.getCount() > 0) {
			fragment.mListView.setSelection(fragment.mAdapter.getCount() - 1);
		}
	}
}
