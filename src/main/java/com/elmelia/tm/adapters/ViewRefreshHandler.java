package com.elmelia.tm.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler that, on message code 4 (the download finished), asks the owning adapter to play the
 * downloaded file at the path and view captured at construction.
 */
final class ViewRefreshHandler extends Handler {

	private final String tag;
	private final View anchorView;
	final TaskAppendixAdapter owner;
	
	ViewRefreshHandler(TaskAppendixAdapter owner, final String tag, final View anchorView) {
		this.owner = owner;		
		this.tag = tag;
		this.anchorView = anchorView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// Only code 4 is acted on; any other message is passed to the base handler and otherwise
		// ignored.
		if (msg.what == 4) {
			this.owner.playRecord(this.tag, this.anchorView);
		}
	}
}
