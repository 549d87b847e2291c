package com.elmelia.tm.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * On playback end, restores the speaker unless a wired headset is on, then releases the player and
 * stops the row's animation.
 */
final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

	private final int position;
	final ReplyAdapter adapter;
	
	AudioCompletionListener(ReplyAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		
		AudioManager audioManager = (AudioManager)adapter.context.getSystemService(Context.AUDIO_SERVICE);
		if (!audioManager.isWiredHeadsetOn()) {
			audioManager.setSpeakerphoneOn(true);
		}
		
		adapter.stopPlayer();
		// The stop message resets previousLabel, which a tap leaves on the bubble played before it;
		// at the end of playback the bubble to reset is the one that played.
		adapter.previousLabel = adapter.playingLabel;
		adapter.notifyStopAnimation(position);
	}
}
