/*
 * Starts or switches playback when a left-side audio entry is tapped. It saves the current label
 * and mode as the previous ones, then marks mode 17 with the holder's left text as the playing
 * label. If something is already playing, it stops that first. It then plays the named file from
 * local storage, or asks the adapter to download it.
 */
package com.elmelia.tm.adapters;

import android.util.Log;
import android.view.View;

import com.elmelia.tm.utils.StorageUtils;

import java.io.File;

final class LeftAudioClickListener implements View.OnClickListener {

	private final ReplyAdapter.ViewHolder holder;
	private final String audioName;
	final ReplyAdapter adapter;
	
	LeftAudioClickListener(ReplyAdapter adapter, ReplyAdapter.ViewHolder holder, String audioName) {
		this.adapter = adapter;
		this.holder = holder;
		this.audioName = audioName;
	}

	@Override
	public final void onClick(View v) {
		
		Log.i("Replay", "isLeftPlay:"+adapter.isPlaying);
		adapter.previousLabel = adapter.playingLabel;
		adapter.previousMode = adapter.playingMode;
		// 17 marks the left-side mode. AudioAnimationRunnable keeps animating only while
		// playingMode equals its mode.
		adapter.playingMode = 17;
		
		adapter.playingLabel = holder.leftText;
		// A null previous label, or a previous mode of 0, is replaced by the current one, so the
		// stop step below always has a label and mode to act on.
		if(adapter.previousLabel == null){
			adapter.previousLabel = adapter.playingLabel;
		}
		if(adapter.previousMode == 0){
			adapter.previousMode = adapter.playingMode;
		}
		if(adapter.isPlaying)
		{
			adapter.stopAudio(adapter.previousMode);
			Log.w("Replay","PlayFileName:"+adapter.pendingAudioPath+"===>audioName:"+ audioName);
			// Tapping the file that is already playing only stops it; a different file starts
			// after the stop.
			if(!adapter.pendingAudioPath.equals(audioName))
			{			
				String audioFullPath = StorageUtils.getDirectory(adapter.context) + File.separator + "Audo/" + audioName;
				adapter.pendingAudioPath = audioName;
				if ((new File(audioFullPath)).exists()) {
					adapter.playAudio(audioFullPath, 17);
				} else {
					adapter.downloadAudio(audioName, 17);
				}	
			}
		}
		else
		{
			String audioFullPath = StorageUtils.getDirectory(adapter.context) + File.separator + "Audo/" + audioName;
			adapter.pendingAudioPath = audioName;
			if ((new File(audioFullPath)).exists()) {
				adapter.playAudio(audioFullPath, 17);
			} else {
				adapter.downloadAudio(audioName, 17);
			}
		}	
	}
}
