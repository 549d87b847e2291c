/*
 * Forwards a tap on a reply's image to the adapter's previewListener, which must be set before the
 * first click.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.Reply;

final class PreviewClickListener implements View.OnClickListener {
	
	final ReplyAdapter owner;
	private final Reply reply;

	PreviewClickListener(ReplyAdapter owner, Reply reply) {
		this.owner = owner;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		owner.previewListener.priviewImage(reply);
	}
	
}
