/*
 * Writes one byte array through the application's TCP connection on whichever thread runs it.
 */
package com.elmelia.tm.tcp;

import android.util.Log;

import com.elmelia.tm.app.TMCommonApplication;

/**
 * 发送数据的线程
 * 
 */
final class SendTask implements Runnable {
	private final TMCommonApplication app;
	private final byte[] data;

	SendTask(TMCommonApplication app, byte[] data) {
		this.app = app;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			if (app.tcpServer == null) {
				Log.e("nulll", "asdf");
			}
			// Exceptions are only printed, so the code that started this task never learns whether
			// the send succeeded.
			app.tcpServer.send(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
