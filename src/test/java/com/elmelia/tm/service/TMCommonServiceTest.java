package com.elmelia.tm.service;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.activities.LoginActivity;
import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.command.QueryPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TMCommonServiceTest {

	private static int logins(String phone) throws Exception {
		int n = 0;
		for (String line : TestServer.get().log()) {
			n += line.contains("login " + phone + " ok") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void afterARestartTheAppOpensMainAndTheServiceLogsInAgain() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		final TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();
		final SharedPreferences sp = app.getSharedPreferences("share_data", 0);
		long user = sp.getLong("user_id", 0);
		// 重启：连接与令牌都不在了
		app.tcpServer.close();
		app.tcpServer = null;
		sp.edit().putString("token", "").commit();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		ServiceController<TMCommonService> service = Robolectric.buildService(TMCommonService.class).create();

		waitFor(() -> app.tcpServer != null && app.tcpServer.isConnected() && !sp.getString("token", "").isEmpty());
		assertEquals(user, sp.getLong("user_id", 0));
		// 之后一次失败的登录结果不改服务的当前用户
		app.sendBroadcast(new Intent("com.elmelia.tm.login.result").putExtra("result_code", 2));
		ShadowLooper.idleMainLooper();
		assertEquals(user, service.get().userID);
		service.destroy();
	}

	@Test
	public void theServiceReconnectsWhenASendFindsTheSessionClosed() throws Exception {
		final String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		final TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();
		ServiceController<TMCommonService> service = Robolectric.buildService(TMCommonService.class).create();
		waitFor(() -> logins(phone) == 2 && app.tcpServer.isConnected());

		app.tcpServer.close();
		assertFalse(TcpSender.sendPacket(app, new QueryPacket().buildBytes()));

		waitFor(() -> logins(phone) == 3 && app.tcpServer.isConnected());
		service.destroy();
	}
}
