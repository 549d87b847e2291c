package com.elmelia.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.tcp.TcpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityLogoutTest {

	@Test
	public void logoutClosesTheSessionForgetsTheLoginAndShowsTheLoginForm() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();

		SettingActivity setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout, SettingActivity.class);
		Intent next = logout(setting);
		// CLEAR_TASK keeps Back from returning to the logged-in screens.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Both the application's reference and the shared TcpServer connection must be gone.
		assertNull(app.tcpServer);
		assertFalse(TcpServer.getInstance().isConnected());
		SharedPreferences sp = app.getSharedPreferences("share_data", 0);
		// The default is true, so a missing key fails just like a key still set to true.
		assertFalse(sp.getBoolean("isLogin", true));
		// 再次打开登录界面时显示登录表单，而不是进入主界面
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
	}

	/** 设置界面点“退出登录”并确认，返回它打开登录界面的 Intent */
	static Intent logout(SettingActivity setting) {
		setting.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.log_out).performClick();
		// Returns null if logout started nothing, and the next line then throws.
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}
}
