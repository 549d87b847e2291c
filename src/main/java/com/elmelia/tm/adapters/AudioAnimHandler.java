/*
 * Animates the sound icon of a reply's audio label, driven by messages posted to this Handler.
 * what 17 selects the gray frames drawn left of the text and what 18 the white frames drawn right
 * of it; obj names the event, and during playback arg1 picks frame 0 to 2. The owning ReplyAdapter
 * supplies the context and the two labels, and currentIcon holds the last frame loaded.
 */
package com.elmelia.tm.adapters;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;

final class AudioAnimHandler extends Handler {
	
	final ReplyAdapter owner;
	Drawable currentIcon = null;
	
	AudioAnimHandler(ReplyAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (msg.what == 17) {
			// obj must be a String, since it is cast before the comparison.
			String type = (String) msg.obj;
			if (type.equals("play_audio_annimation")) {
				
				switch (msg.arg1) {
					case 0 :
						currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_gray_1);
						break;
					case 1 :
						currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_gray_2);
						break;
					case 2 :
						currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_gray_3);
						break;
				}

				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first; without this the icon would not appear.
				currentIcon.setBounds(0, 0, currentIcon.getMinimumWidth(), currentIcon.getMinimumHeight());
				
				owner.playingLabel.setCompoundDrawables(currentIcon, null, null, null);
			} else if (type.equals("audio_annimation_stop")) {
				
				currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_gray_3);
				currentIcon.setBounds(0, 0, currentIcon.getMinimumWidth(), currentIcon.getMinimumHeight());
				
				// Stop resets the previous label to the last frame, while playback frames go to the
				// playing label.
				owner.previousLabel.setCompoundDrawables(currentIcon, null, null, null);
			}
		} else if (msg.what == 18) {
			String type = (String) msg.obj;
			if (type.equals("play_audio_annimation")) {
				switch (msg.arg1) {
					case 0 :
						currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_white_1);
						break;
					case 1 :
						currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_white_2);
						break;
					case 2 :
						currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_white_3);
						break;
				}
				
				currentIcon.setBounds(0, 0, currentIcon.getMinimumWidth(), currentIcon.getMinimumHeight());
				
				// Passing the icon as the third argument places it at the right end of the label.
				owner.playingLabel.setCompoundDrawables(null, null, currentIcon, null);
			} else if (type.equals("audio_annimation_stop")) {
				currentIcon = owner.context.getResources().getDrawable(R.drawable.task_comment_sound_white_3);
				currentIcon.setBounds(0, 0, currentIcon.getMinimumWidth(), currentIcon.getMinimumHeight());
				
				owner.previousLabel.setCompoundDrawables(null, null, currentIcon, null);
			}
		}
	}
	
}
