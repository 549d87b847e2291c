package com.elmelia.tm.view.water_drop_listview;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	final WaterDropListView listView;

	LoadMoreClickListener(WaterDropListView paramWaterDropListView) {
		this.listView = paramWaterDropListView;
	}

	public final void onClick(View paramView) {
		// Disabling the footer first keeps a second tap from starting another load.
		this.listView.mFooterView.setEnabled(false);
		this.listView.startLoadMore();
	}
}
