/*
 * Sends the packet from CalendarSelectListener through TcpSender on an AsyncTask worker thread,
 * using SettingActivity's application. A null application and a failed send both post message 124
 * to the activity's handler, and the result is always null.
 */
package com.elmelia.tm.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.elmelia.tm.tcp.TcpSender;

final class SendTcpDataTask extends AsyncTask<Object, Object, Object> {

	private final byte[] data;
	final CalendarSelectListener listener;

	SendTcpDataTask(CalendarSelectListener listener,
			byte[] data) {
		this.listener = listener;
		this.data = data;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return sendTcpData();
	}

	private Void sendTcpData() {
		if (this.listener.activity.application == null) {
			this.listener.activity.handler.sendEmptyMessage(124);
			return null;
		}
		try {
			TcpSender.sendPacket(this.listener.activity.application, this.data);
		} catch (Exception e) {
			this.listener.activity.handler.sendEmptyMessage(124);
			e.printStackTrace();
		}
		// This log line is also reached after a failed send.
		Log.i("SettingActivity", "send tcp Data");
		return null;
	}
}
