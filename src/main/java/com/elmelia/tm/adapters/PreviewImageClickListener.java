/*
 * Passes a reply to the adapter's previewListener when its image is tapped; that listener must be
 * set before any tap.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.Reply;

final class PreviewImageClickListener implements View.OnClickListener {

	private final Reply reply;
	final ReplyAdapter adapter;
	
	PreviewImageClickListener(ReplyAdapter adapter, Reply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public final void onClick(View v) {
		
		adapter.previewListener.priviewImage(reply);
	}
}
