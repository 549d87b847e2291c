package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.utils.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void logsInOverTcpAndKeepsWhatTheServiceNeeds() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");

		TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences("share_data", 0);
		// These keys must match what the app writes under "share_data". Renaming one in the app
		// breaks these asserts.
		assertEquals(phone, sp.getString("account", null));
		assertEquals("secret1", sp.getString("pwd", null));
		assertTrue(sp.getBoolean("isLogin", false));
		assertTrue(sp.getLong("user_id", 0) > 0);
		assertFalse(sp.getString("token", "").isEmpty());
		// A connected TCP client shows the login went over the socket, as the test name requires.
		assertTrue(app.tcpServer.isConnected());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		// Clear the saved login so the login screen starts empty and only the typed password
		// counts.
		LoginPrefs.clearLoginInfo(RuntimeEnvironment.getApplication());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.edt_account, phone);
		text(login, R.id.edt_password, "secret2");
		// Reset toasts so a toast from the earlier login cannot satisfy the wait.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();

		final String refused = login.getString(R.string.pwd_error);
		waitFor(() -> ShadowToast.showedToast(refused));
		assertFalse(login.isFinishing());
		assertFalse(login.getSharedPreferences("share_data", 0).getBoolean("isLogin", false));
	}
}
