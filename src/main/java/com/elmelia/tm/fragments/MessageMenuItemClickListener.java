/*
 * Maps swipe-menu taps on a message row to fragment actions: the first menu item moves the row up
 * and the second deletes it. Returning false closes the menu after every tap.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.view.swipe_listview.SwipeMenu;
import com.elmelia.tm.view.swipe_listview.SwipeMenuListView;

final class MessageMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
	final MessageFragment fragment;

	MessageMenuItemClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0: // up
				fragment.toUp(position);
				break;
			case 1:
				fragment.onDelete(position);
				break;
		}
		// false : close the menu; true : not close the menu
		return false;
	}
}
