/*
 * Updates the sound icon of the attachment in playingView on the handler's thread. A message whose
 * what is 0 chooses a drawable from arg1 and sets it on the adapter's playingView; other messages
 * change nothing.
 */
package com.elmelia.tm.adapters;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;

final class SoundAnimationHandler extends Handler{

	final TaskAppendixAdapter holder;
	
	SoundAnimationHandler(TaskAppendixAdapter holder) {
		
		this.holder = holder;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		try
		{
			if(msg.what == 0)
			{
				Drawable drawable = null;

				// arg1 values 1 and 2 select their numbered sound drawables; 3 and any other
				// value, such as 0, select the base task_attachment_sound.
				switch (msg.arg1)
				{
					case 1:
						drawable = holder.context.getResources().getDrawable(R.drawable.task_attachment_sound_1);
						break;
					case 2:
						drawable = holder.context.getResources().getDrawable(R.drawable.task_attachment_sound_2);
						break;
					case 3:
						drawable = holder.context.getResources().getDrawable(R.drawable.task_attachment_sound);
						break;
					default:
						drawable = holder.context.getResources().getDrawable(R.drawable.task_attachment_sound);
						break;
				}

				// Bounds are set to the drawable's minimum size before it is shown.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.playingView.setImageDrawable(drawable);
			}
		}
		catch(Exception e)
		{	
		}
	}
}
