package com.elmelia.tm.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.elmelia.tm.utils.ScreenUtil;
import com.elmelia.tm.view.swipe_listview.SwipeMenu;
import com.elmelia.tm.view.swipe_listview.SwipeMenuCreator;
import com.elmelia.tm.view.swipe_listview.SwipeMenuItem;

/**
 * Builds two swipe actions per row; their order sets the indexes the click listener reads.
 */
final class MessageSwipeMenuCreator implements SwipeMenuCreator {
	final MessageFragment fragment;

	MessageSwipeMenuCreator(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu) {
		// create "up" item
		SwipeMenuItem upItem = new SwipeMenuItem(fragment.getActivity());
		// set item background
		upItem.setBackground(new ColorDrawable(Color
				.rgb(0xC9, 0xC9, 0xCE)));
		// set item width

		upItem.setWidth(ScreenUtil.getScreenWidth(fragment.getActivity()));
		// set item title
		upItem.setTitle("more");
		// set item title fontsize
		upItem.setTitleSize(18);
		// set item title font color
		upItem.setTitleColor(Color.WHITE);

		// Added first, so this is index 0.
		menu.addMenuItem(upItem);
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getActivity());
		// set item background
		deleteItem.setBackground(
				new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		// set item width
		deleteItem.setWidth(ScreenUtil.getScreenWidth(fragment.getActivity()));
		// set item title
		deleteItem.setTitle("delete");
		// set item title fontsize
		deleteItem.setTitleSize(18);
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);

		// Added second, so this is index 1.
		menu.addMenuItem(deleteItem);
	}
}
