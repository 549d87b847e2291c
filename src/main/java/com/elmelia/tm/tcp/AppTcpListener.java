/*
 * Adapts TCP client events to the Android app. Each incoming packet is routed by its second byte
 * to one of seven handler classes, and login results are saved to shared preferences and
 * broadcast. Connection events are logged along with whether the app's service is running. Every
 * callback uses the application passed to the constructor.
 */
package com.elmelia.tm.tcp;

import android.content.Intent;
import android.content.SharedPreferences;

import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.tcp.analysis.CalendarResultHandler;
import com.elmelia.tm.tcp.analysis.EventHandler;
import com.elmelia.tm.tcp.analysis.FriendHandler;
import com.elmelia.tm.tcp.analysis.GroupHandler;
import com.elmelia.tm.tcp.analysis.TaskHandler;
import com.elmelia.tm.tcp.analysis.UpdateUserResultHandler;
import com.elmelia.tm.tcp.analysis.UserOpertHandler;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.LogUtil;

public final class AppTcpListener implements TcpEventListener {
	/**
	 * Created once per listener, and getConfig returns this same object each time, so changes
	 * callers make to it persist.
	 */
	private TcpConfig config;
	private TMCommonApplication app;

	public AppTcpListener(TMCommonApplication app) {
		config = new TcpConfig();
		this.app = app;
	}

	@Override
	public final TcpConfig getConfig() {
		// Resets the heartbeat to 118 seconds on every call, overriding any value a caller set on
		// the returned object.
		config.heartbeatInterval = 118;
		return config;
	}

	@Override
	public final boolean onPacket(byte[] packet) {
		LogUtil.log(app, "\u5f00\u59cb\u5904\u7406\u6570\u636e\u5305:" + ByteUtils.bytesToHex(packet));
		try {
			TMCommonApplication app = this.app;
			// 按数据包第二个字节(服务类型)分发
			switch (packet[1]) {
			// Values 0 to 6 each get a fresh handler built from the app; any other service byte is
			// ignored without an error.
			case 0:
				new UserOpertHandler(app).handlePacket(packet);
				break;
			case 1:
				new GroupHandler(app).handlePacket(packet);
				break;
			case 2:
				new FriendHandler(app).handleMessage(packet);
				break;
			case 3:
				new TaskHandler(app).handlePacket(packet);
				break;
			case 4:
				new UpdateUserResultHandler(app).handlePacket(packet);
				break;
			case 5:
				new EventHandler(app).handleResponse(packet);
				break;
			case 6:
				new CalendarResultHandler(app).handleResult(packet);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// A failing handler is logged and swallowed, so the packet still reaches the logout
			// check below.
			e.printStackTrace();
			LogUtil.log(app, "\u5904\u7406\u6570\u636e\u5305\u51fa\u9519:" + ByteUtils.bytesToHex(packet));
			LogUtil.logError(app, e);
		}
		LogUtil.log(app, "\u5b8c\u6210\u5904\u7406\u6570\u636e\u5305:" + ByteUtils.bytesToHex(packet));
		// Service 0 with subtype byte 4 ends the session: the logout broadcast goes out, and false
		// tells the caller to drop the connection, per the onPacket contract.
		if (packet[1] == 0
				&& packet[2] == 4) {
			app.sendBroadcast(new Intent("com.elmelia.tm.logout"));
			return false;
		} else {
			LogUtil.log(app, "OnProcess;Service running:"
					+ AppUtils.isServiceRunning(app,
							TMCommonApplication.serviceName));
		}
		return true;
	}

	@Override
	public final void onLoginResult(boolean success, int resultCode,
			long userID, String token) {
		if (success) {//记录下用户的ID
			// commit writes synchronously, so user_id and token are stored before the result
			// broadcast below is sent.
			SharedPreferences prefs = app.getSharedPreferences(
					"share_data", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("user_id", userID);
			editor.putString("token", token);
			editor.commit();
		}
		// The broadcast is sent on failure too; receivers read result_code to tell outcomes apart,
		// and userID travels under the key data.
		Intent intent = new Intent();
		intent.setAction("com.elmelia.tm.login.result");
		intent.putExtra("result_code", resultCode);
		intent.putExtra("data", userID);
		intent.putExtra("token", token);
		app.sendBroadcast(intent);
	}

	@Override
	public final void onDisconnected() {
		LogUtil.log(app, "Disconnected;Service running:"
				+ AppUtils.isServiceRunning(app, TMCommonApplication.serviceName));
	}

	@Override
	public final void onLoginError() {
		LogUtil.log(app,
				"Login unsuccessfully!Maybe u can't connect the server!");
		LogUtil.log(app, "OnLoginError;Service running:"
				+ AppUtils.isServiceRunning(app,
						TMCommonApplication.serviceName));
	}

	@Override
	public final void onMessage(String msg) {
		LogUtil.log(app, msg);
	}

	@Override
	public final void onError(Exception e) {
		LogUtil.logError(app, e);
	}

	@Override
	public final void onTimeout(byte[] packet) {
		// A timeout is only logged as a message; the unsent packet is not retried here.
		onMessage("\u8d85\u65f6\u4e86" + ByteUtils.bytesToHex(packet));
	}
}
