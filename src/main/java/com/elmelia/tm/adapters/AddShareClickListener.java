/*
 * Forwards a click on a calendar row's add-share button to the owner's callback as mAddShare, with
 * the row position captured when the row was bound.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class AddShareClickListener implements View.OnClickListener {

	private final int position;

	final ManagerCalendarAdapter owner;

	AddShareClickListener(ManagerCalendarAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.listener.mAddShare(this.position);
	}
}
