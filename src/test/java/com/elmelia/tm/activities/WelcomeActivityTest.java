package com.elmelia.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same preference file the app reads and writes.
	 */
	private final SharedPreferences sp = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);

	/** 像桌面一样启动清单中的启动界面 */
	static WelcomeActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This checks that the manifest's launcher entry is WelcomeActivity.
		assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	private int versionCode() throws Exception {
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	@Test
	public void aFreshInstallShowsTheGuide() throws Exception {
		WelcomeActivity welcome = launch();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// A fresh install also stores a non-empty device id.
		assertFalse(sp.getString("deviceID", "").isEmpty());
	}

	@Test
	public void aNewVersionDeletesTheDatabasesAndTheLogin() throws Exception {
		app.openOrCreateDatabase("tm.db", 0, null).close();
		// Both database files exist before launch, so the test shows every database is removed,
		// not just tm.db.
		app.openOrCreateDatabase("tm42.db", 0, null).close();
		// The stored version code differs from the installed one (it is one higher here), and that
		// alone triggers the reset.
		sp.edit().putBoolean("is_guide_loaded", true).putInt("version_code", versionCode() + 1)
				.putBoolean("isLogin", true).putString("pwd", "secret").putLong("user_id", 42).commit();

		WelcomeActivity welcome = launch();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(app.getDatabasePath("tm.db").exists());
		assertFalse(app.getDatabasePath("tm42.db").exists());
		assertFalse(sp.getBoolean("isLogin", true));
		// The password is cleared to an empty string rather than removed, and user_id is reset to
		// 0.
		assertEquals("", sp.getString("pwd", null));
		assertEquals(0, sp.getLong("user_id", -1));
		// 不再检查版本，所以不会第二次打开登录界面
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Once pending main-looper work has run, no second activity may have been started.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void afterTheGuideTheVersionCheckLeadsToLogin() throws Exception {
		// Starts the backend so the version check has a server to reach.
		TestServer.get();
		// The guide has been seen and the version is unchanged, so there is no reset, only the
		// version check.
		sp.edit().putBoolean("is_guide_loaded", true).putInt("version_code", versionCode()).commit();

		final WelcomeActivity welcome = launch();
		// The version check is asynchronous, so the next activity appears only after it answers.
		TestServer.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(sp.getBoolean("update_red_dot", true));
		// The login intent must be able to build and set up LoginActivity.
		assertNotNull(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
	}
}
