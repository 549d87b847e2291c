/*
 * Hands the reply bound to a row to the MessageAdapter's listener when tapped; with no listener
 * set, the tap is ignored.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.Reply;

final class ReplyClickListener implements View.OnClickListener {
	
	final MessageAdapter adapter;
	private final Reply reply;

	ReplyClickListener(MessageAdapter adapter, Reply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onClick(reply);
		}
	}
	
}
