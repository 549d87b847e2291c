/*
 * Handles a tap on the footer by disabling the footer view first and then asking the list to start
 * loading more.
 */
package com.elmelia.tm.view.water_drop_listview;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	final WaterDropListView listView;

	LoadMoreClickListener(WaterDropListView listView) {
		this.listView = listView;
	}

	public final void onClick(View view) {
		this.listView.mFooterView.setEnabled(false);
		this.listView.startLoadMore();
	}
}
