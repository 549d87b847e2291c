/*
 * On a long press, shows the adapter's popup with type 0 for this reply.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.Reply;

final class ReplyLongClickListener implements View.OnLongClickListener {

	private final Reply reply;
	final ReplyAdapter adapter;
	
	ReplyLongClickListener(ReplyAdapter adapter, Reply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public final boolean onLongClick(View v) {

		adapter.showPopup(v, 0, reply);
		// Returning true consumes the press, so no click follows it.
		return true;
	}
}
