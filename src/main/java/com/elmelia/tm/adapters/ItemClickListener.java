/*
 * Forwards a tap on a schedule row to the adapter's itemClickListener, along with the position
 * captured when the row was bound.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	private final int position;
	final ScheduleEventAdapter adapter;
	
	ItemClickListener(ScheduleEventAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
	
		adapter.itemClickListener.onClickItem(position);
	}
}
