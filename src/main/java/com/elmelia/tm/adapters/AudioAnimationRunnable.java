/*
 * Drives a playback animation from a worker thread. While the adapter is playing in this
 * runnable's mode, it posts one frame message to the adapter's animHandler every 400 ms, and it
 * holds the adapter's lock the whole time.
 */
package com.elmelia.tm.adapters;

import android.os.Message;

final class AudioAnimationRunnable implements Runnable 
{
	int frameIndex;
	private final int mode;
	final ReplyAdapter adapter;
	
	AudioAnimationRunnable(ReplyAdapter adapter, int mode) 
	{
		this.adapter = adapter;
		this.mode = mode;
		this.frameIndex = 0;
	}

	@Override
	public final void run() 
	{
		synchronized (adapter.lock) 
		{
			// The loop exits once isPlaying turns false or playingMode changes to any other value.
			while(adapter.isPlaying && adapter.playingMode == mode)
			{
				try 
				{
					Message msg = adapter.animHandler.obtainMessage();
					// Frames cycle 0, 1, 2, 0, … as frameIndex counts up; for example, the fifth
					// message carries 4 % 3 = 1.
					msg.arg1 = frameIndex%3;
					msg.what = mode;
	              	msg.obj = "play_audio_annimation";
	              	adapter.animHandler.sendMessage(msg);
	              	
					int sleeptime = 400;
					frameIndex++;
					Thread.sleep(sleeptime);
				} 
				catch (InterruptedException e) 
	            {  
					e.printStackTrace();
	            } 
				catch (Exception e)
				{ 
					e.printStackTrace();
	            } 
			}
		}
	}
}
