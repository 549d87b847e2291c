/*
 * Holds one pending playback. When it receives a message whose what is 4, it asks the adapter to
 * play the stored file path in the stored mode; other messages are ignored.
 */
package com.elmelia.tm.adapters;

import android.os.Handler;
import android.os.Message;

final class PlayAudioHandler extends Handler {

	private final int mode;
	private final String filePath;
	final ReplyAdapter adapter;
	
	PlayAudioHandler(ReplyAdapter adapter, String filePath, int mode) {
		
		this.adapter = adapter;
		this.filePath = filePath;
		this.mode = mode;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if(msg.what == 4)
		{
			adapter.playAudio(filePath, mode);
		}
	}
}
