package com.elmelia.tm.view.swipe_listview;

import android.view.View;

/**
 * 点击菜单项：回调行位置、菜单和菜单项序号，回调返回false时收起菜单.
 */
final class SwipeMenuItemClickListener implements View.OnClickListener {

	final SwipeMenuLayout layout;
	private final int index;

	SwipeMenuItemClickListener(SwipeMenuLayout layout, int index) {
		this.layout = layout;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		SwipeMenuListView.OnMenuItemClickListener listener = layout.listView.onMenuItemClickListener;
		if (listener == null
				|| !listener.onMenuItemClick(layout.position, layout.menu, index)) {
			layout.close();
		}
	}
}
