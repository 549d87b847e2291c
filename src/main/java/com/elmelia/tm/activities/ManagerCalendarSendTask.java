/*
 * AsyncTask that sends one prebuilt byte packet through TcpSender in the background for the
 * calendar management screen. Any exception sends what 200 to the activity's handler, and the
 * task's result is always null.
 */
package com.elmelia.tm.activities;

import android.os.AsyncTask;

import com.elmelia.tm.tcp.TcpSender;

final class ManagerCalendarSendTask extends AsyncTask<Object, Void, Object> {

	final ManagerCalendarActivity activity;
	private final byte[] data;

	ManagerCalendarSendTask(ManagerCalendarActivity managerCalendarActivity,
			byte[] bytes) {
		activity = managerCalendarActivity;
		data = bytes;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendToServer();
	}

	private Void sendToServer() {
		try {
			TcpSender.sendPacket(activity.application, data);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(200);
			e.printStackTrace();
		}
		return null;
	}
}
