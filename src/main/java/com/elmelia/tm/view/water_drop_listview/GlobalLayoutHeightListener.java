/*
 * Once layout is done, sets stretchHeight to the water drop view's height and readyHeight to 250
 * more (100 gives 350), then unregisters itself so this runs only once.
 */
package com.elmelia.tm.view.water_drop_listview;

import android.view.ViewTreeObserver;

final class GlobalLayoutHeightListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final WaterDropListViewHeader header;

	GlobalLayoutHeightListener(WaterDropListViewHeader header) {
		this.header = header;
	}

	public final void onGlobalLayout() {
		this.header.stretchHeight = this.header.mWaterDropView.getHeight();
		this.header.readyHeight = (250 + this.header.stretchHeight);
		this.header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
