/*
 * Reports a click to the owning TaskListAdapter4's itemClickListener with the position captured at
 * construction. If no listener is set, the click is ignored.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
	private final int position;
	final TaskListAdapter4 owner;

	PositionClickListener(TaskListAdapter4 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.itemClickListener != null)
			owner.itemClickListener.onItemClick(this.position);
	}
}
