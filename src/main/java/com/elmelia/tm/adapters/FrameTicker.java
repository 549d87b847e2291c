/*
 * While the owning TaskAppendixAdapter's playing flag is set, posts a frame number to its handler
 * every 200 ms. Once the flag is cleared, it sends a final message carrying frame 3.
 */
package com.elmelia.tm.adapters;

import android.os.Message;

final class FrameTicker implements Runnable {
	int frame;
	private final int what;
	final TaskAppendixAdapter owner;

	FrameTicker(TaskAppendixAdapter owner) {
		this.owner = owner;
		this.what = 0;
		this.frame = 1;
	}

	@Override
	public final void run() {
		while (this.owner.playing) {
			try {
				// The post-increment makes the frames sent from the starting value 1 run 2, 3, 4,
				// 1, 2 and so on.
				if (this.frame++ > 3) {
					this.frame = 1;
				}
				final Message msg = this.owner.handler.obtainMessage();
				msg.arg1 = this.frame;
				msg.what = this.what;
				this.owner.handler.sendMessage(msg);
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message msg;
		msg = this.owner.handler.obtainMessage();
		msg.what = this.what;
		msg.arg1 = 3;
		this.owner.handler.sendMessage(msg);
	}
}
