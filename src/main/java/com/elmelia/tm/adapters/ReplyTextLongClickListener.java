/*
 * On a long press, shows the adapter's popup with type 1 for this reply.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.Reply;

final class ReplyTextLongClickListener implements View.OnLongClickListener {

	private final Reply reply;
	final ReplyAdapter adapter;
	
	ReplyTextLongClickListener(ReplyAdapter adapter, Reply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public final boolean onLongClick(View v) {

		adapter.showPopup(v, 1, reply);
		// Returning false leaves the press unconsumed, so a click listener on the view can still
		// fire.
		return false;
	}
}
