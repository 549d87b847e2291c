/*
 * Reports a click to the owning CatgGridViewAdapter's headClickListener, together with the
 * position fixed when this listener was created.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class HeadClickListener implements View.OnClickListener {
	final CatgGridViewAdapter owner;
	private final int position;

	HeadClickListener(CatgGridViewAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		this.owner.headClickListener.headClick(this.position);
	}
}
