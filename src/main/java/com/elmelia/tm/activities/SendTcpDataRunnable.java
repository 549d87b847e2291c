/*
 * Sends the given bytes over TCP through TcpSender, using AddCalendarActivity's application. If
 * the send throws, it logs the error and sends message 200 to the activity's handler.
 */
package com.elmelia.tm.activities;

import android.util.Log;

import com.elmelia.tm.tcp.TcpSender;

final class SendTcpDataRunnable implements Runnable {
	private final byte[] data;
	final AddCalendarActivity activity;

	SendTcpDataRunnable(AddCalendarActivity activity,
			byte[] data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			TcpSender.sendPacket(this.activity.application, this.data);
			Log.d("AddCalendarActivity", "tcp send Data");
			return;
		} catch (Exception e) {
			Log.d("AddCalendarActivity", "tcp send Data Erro:"
					+ e.getMessage());
			this.activity.handler.sendEmptyMessage(200);
			e.printStackTrace();
		}
	}
}
