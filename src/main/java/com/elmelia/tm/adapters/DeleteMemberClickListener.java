/*
 * Forwards a checkbox tap in the delete-member list to the adapter's OnDeleteClickListener with
 * the bound member's id and the tapped view; it does nothing while no listener is set.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.view.sortlistview.SortModel;

final class DeleteMemberClickListener implements View.OnClickListener {

	private final SortModel sortModel;
	final DeleteMemberAdapter owner;

	DeleteMemberClickListener(DeleteMemberAdapter owner, SortModel sortModel) {
		this.owner = owner;
		this.sortModel = sortModel;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onClick(sortModel.getId(), v);
		}
	}
}
