/*
 * Passes a click on a calendar row's cancel button to the owner's callback as cancle, with the
 * position fixed when the row was bound.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private final int position;

	final ManagerCalendarAdapter owner;

	CancelClickListener(ManagerCalendarAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.listener.cancle(this.position);
	}
}
