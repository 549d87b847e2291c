/*
 * Handles a click on the reply list by hiding the fragment's face and more panels and then the
 * soft keyboard.
 */
package com.elmelia.tm.fragments;

import android.view.View;

import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.view.AutoListView;

final class HideInputPanelClickListener implements AutoListView.OnListViewClickListener {
	final ReplyFragment fragment;

	HideInputPanelClickListener(ReplyFragment replyFragment) {
		this.fragment = replyFragment;
	}

	@Override
	public final void onClick(View v) {
		// Any exception from the views or the keyboard helper is printed and swallowed, so the
		// click handler does not throw.
		try {
			fragment.mFaceLayout.setVisibility(View.GONE);
			fragment.mMoreLayout.setVisibility(View.GONE);
			KeyboardUtils.hideSoftInput(fragment.application, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
