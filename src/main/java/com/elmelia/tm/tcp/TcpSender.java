/*
 * Starts a background send of one packet through the application's TCP connection, or broadcasts a
 * network error when there is no connected client.
 */
package com.elmelia.tm.tcp;

import android.content.Intent;

import com.elmelia.tm.app.TMCommonApplication;

/**
 * 发送数据包类
 */
public final class TcpSender {

	/**
	 * 在新线程中发送数据包，未连接时广播网络错误
	 */
	public static boolean sendPacket(TMCommonApplication app, byte[] packet) {
		if (app == null) {
			return false;
		}
		if (app.tcpServer == null || !app.tcpServer.isConnected()) {
			app.sendBroadcast(new Intent("com.elmelia.tm.net.error"));
			return false;
		}

		// Returning true only means the send thread started; delivery is not awaited.
		Thread t = new Thread(new SendTask(app, packet));
		t.start();
		return true;
	}

}
