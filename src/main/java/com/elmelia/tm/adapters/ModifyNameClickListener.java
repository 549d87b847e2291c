/*
 * Passes a click on a calendar row's name area to the owner's callback as mModifyName, with the
 * row position captured at construction.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class ModifyNameClickListener implements View.OnClickListener {

	private final int position;

	final ManagerCalendarAdapter owner;

	ModifyNameClickListener(ManagerCalendarAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.listener.mModifyName(this.position);
	}
}
