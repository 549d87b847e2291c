/*
 * A click listener that does nothing, so a tap on its view has no effect.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

	final ReplyAdapter adapter;
	
	EmptyClickListener(ReplyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {

		return ;
	}
}
