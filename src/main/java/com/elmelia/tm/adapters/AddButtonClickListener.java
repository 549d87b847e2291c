/*
 * Forwards a click on any view to the owning GroupMemberAdapter's AddClickListener, passing
 * neither the view nor a position.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
	final GroupMemberAdapter owner;

	AddButtonClickListener(GroupMemberAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		this.owner.clickListener.onClick();
	}
}
