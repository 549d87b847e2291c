/*
 * Completion callback that MediaPlayerManager attaches to each player it creates; on completion it
 * reads the owner's listener and the shared currentPath.
 */
package com.elmelia.tm.utils;

import android.media.MediaPlayer;

final class CompletionHandler implements MediaPlayer.OnCompletionListener {
	final MediaPlayerManager owner;

	CompletionHandler(final MediaPlayerManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (owner.listener != null) {
			MediaPlayerManager.PlaybackListener listener = owner.listener;
			String path = MediaPlayerManager.currentPath;
		}

	}

}
