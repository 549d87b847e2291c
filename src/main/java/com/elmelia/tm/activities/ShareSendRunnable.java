/*
 * Sends a prepared packet over TCP on a worker thread. If sending throws, it posts message 200 so
 * the activity's handler shows the error toast.
 */
package com.elmelia.tm.activities;

import android.util.Log;

import com.elmelia.tm.tcp.TcpSender;

final class ShareSendRunnable implements Runnable {

	final ShareCalendarActivity activity;

	private final byte[] data;

	ShareSendRunnable(ShareCalendarActivity aActivity, byte[] aData) {
		activity = aActivity;
		data = aData;
	}

	@Override
	public final void run() {
		// With no application object, nothing is sent and no error is posted.
		if (activity.application != null) {
			try {
				TcpSender.sendPacket(activity.application, data);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(200);
				Log.e("ShareCalendarActivity",
						"shareSendDataErro:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
