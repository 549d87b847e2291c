/*
 * Sleeps for the progress dialog's timeout, then posts code 110 to its handler, even if the sleep
 * is interrupted.
 */
package com.elmelia.tm.view.dialog;

final class TimerRunnable implements Runnable {
	final TMProgressDialog dialog;

	TimerRunnable(TMProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(dialog.mSeconds * 1000);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		dialog.handler.sendEmptyMessage(110);
	}
}
