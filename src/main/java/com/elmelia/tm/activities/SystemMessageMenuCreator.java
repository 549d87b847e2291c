/*
 * Builds the one swipe menu item for each system message row: a delete button with an orange-red
 * background and a white title at size 18.
 */
package com.elmelia.tm.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ScreenUtil;
import com.elmelia.tm.view.swipe_listview.SwipeMenu;
import com.elmelia.tm.view.swipe_listview.SwipeMenuCreator;
import com.elmelia.tm.view.swipe_listview.SwipeMenuItem;

final class SystemMessageMenuCreator implements SwipeMenuCreator {

	final SystemMessageActivity activity;

	SystemMessageMenuCreator(final SystemMessageActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public final void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				activity.getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		// The item is as wide as the screen, measured through the activity on each create call.
		deleteItem.setWidth(ScreenUtil
				.getScreenWidth(activity));
		deleteItem.setTitle(R.string.delete);
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}
}
