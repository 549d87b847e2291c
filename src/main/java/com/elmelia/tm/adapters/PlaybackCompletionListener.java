/*
 * When a MediaPlayer reaches the end of its media, stops playback through the owning
 * TaskAppendixAdapter's stopPlayer.
 */
package com.elmelia.tm.adapters;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final TaskAppendixAdapter owner;

	PlaybackCompletionListener(TaskAppendixAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp) {
		this.owner.stopPlayer();
	}
}
