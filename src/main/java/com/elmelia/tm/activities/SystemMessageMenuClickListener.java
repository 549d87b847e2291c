/*
 * Handles swipe menu taps on the system message list. Index 0, the only handled item, deletes the
 * row at the tapped position; other indexes do nothing.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.view.swipe_listview.SwipeMenu;
import com.elmelia.tm.view.swipe_listview.SwipeMenuListView;

final class SystemMessageMenuClickListener implements
		SwipeMenuListView.OnMenuItemClickListener {

	final SystemMessageActivity activity;

	SystemMessageMenuClickListener(final SystemMessageActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public final boolean onMenuItemClick(int position, SwipeMenu menu,
			int index) {
		switch (index) {
		case 0:
			activity.onDelete(position);
			break;
		}
		// Returns false for every tap, including handled deletes.
		return false;
	}

}
