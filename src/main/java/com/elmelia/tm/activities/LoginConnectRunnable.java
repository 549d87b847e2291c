/*
 * Runs a login over the app's TCP connection. It installs the shared TcpServer singleton on the
 * application, attaches an AppTcpListener and reads the app's version code, then passes the code
 * with the user name, password and device ID to login. Any exception in that chain sends a message
 * with what -1 to the login activity's handler.
 */
package com.elmelia.tm.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;

import com.elmelia.tm.tcp.AppTcpListener;
import com.elmelia.tm.tcp.TcpServer;

final class LoginConnectRunnable implements Runnable {
	final LoginActivity activity;
	private final String userName;
	private final String password;

	LoginConnectRunnable(LoginActivity loginActivity, String name, String pass) {
		activity = loginActivity;
		userName = name;
		password = pass;
	}

	@Override
	public final void run() {
		activity.mTMApplication.tcpServer = TcpServer.getInstance();
		int versionCode = 0;
		try {
			activity.mTMApplication.tcpServer
					.setListener(new AppTcpListener(activity.mTMApplication));
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager packageManager = activity.getPackageManager();
			// A missing package entry is only logged; versionCode stays 0 and the login still goes
			// ahead.
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						activity.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.e("Test", "version:" + versionCode);
			activity.mTMApplication.tcpServer.login(false, userName, password,
					activity.deviceID, versionCode);
		} catch (Exception e) {
			Message msg = activity.handler.obtainMessage();
			msg.what = -1;
			activity.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
