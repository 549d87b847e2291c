/*
 * Starts or switches playback when a right-side audio entry is tapped, following the same steps as
 * the left-side listener but with mode 18. The tapped view itself becomes the playing label.
 */
package com.elmelia.tm.adapters;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elmelia.tm.utils.StorageUtils;

import java.io.File;

final class RightAudioClickListener implements View.OnClickListener {

	private final String audioName;
	final ReplyAdapter adapter;
	
	RightAudioClickListener(ReplyAdapter adapter, String audioName) {
		this.adapter = adapter;
		this.audioName = audioName;
	}

	@Override
	public final void onClick(View v) {
		
		Log.i("Replay", "RightisPlay:"+adapter.isPlaying);
		adapter.previousLabel = adapter.playingLabel;
		adapter.previousMode = adapter.playingMode;
		// 18 keeps right-side playback apart from the 17 used for left entries, so each side's
		// animation stops when the other takes over.
		adapter.playingMode = 18;
		 
		// The tapped view must be a TextView, or this cast throws ClassCastException.
		adapter.playingLabel = (TextView)v;
		if(adapter.previousLabel == null){
			
			adapter.previousLabel = adapter.playingLabel;
		}
		// A null previous label, or a previous mode of 0, falls back to the current one, so
		// stopAudio below always has a mode.
		if(adapter.previousMode == 0){
			adapter.previousMode = adapter.playingMode;
		}
		if(adapter.isPlaying)
		{
			adapter.stopAudio(adapter.previousMode);
			// A second tap on the playing file only stops it; a different file starts after the
			// stop.
			if(!adapter.pendingAudioPath.equals(audioName))
			{
				String audioFullPath = StorageUtils.getDirectory(adapter.context) + File.separator + "Audo/" + audioName;
				adapter.pendingAudioPath = audioName;
				if ((new File(audioFullPath)).exists()) {
					adapter.playAudio(audioFullPath, 18);
				} else {
					adapter.downloadAudio(audioName, 18);
				}	
			}
		}
		else
		{
			String audioFullPath = StorageUtils.getDirectory(adapter.context) + File.separator + "Audo/" + audioName;
			adapter.pendingAudioPath = audioName;
			if ((new File(audioFullPath)).exists()) {
				adapter.playAudio(audioFullPath, 18);
			} else {
				adapter.downloadAudio(audioName, 18);
			}
		}	
	}
}
