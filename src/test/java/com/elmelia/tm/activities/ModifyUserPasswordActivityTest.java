package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.utils.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserPasswordActivityTest {

	private ModifyUserPasswordActivity open(String oldPwd, String newPwd) throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.modifyPass).performClick();
		ModifyUserPasswordActivity modify = Robolectric.buildActivity(ModifyUserPasswordActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		text(modify, R.id.modify_password_old, oldPwd);
		text(modify, R.id.modify_password_new, newPwd);
		text(modify, R.id.modify_password_confirm, newPwd);
		modify.findViewById(R.id.titlebar_more).performClick();
		return modify;
	}

	@Test
	public void changesThePasswordOnTheServerAndForTheAutoLogin() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		final ModifyUserPasswordActivity modify = open("secret1", "secret9");

		waitFor(() -> modify.isFinishing());
		assertEquals("secret9", modify.getSharedPreferences("share_data", 0).getString("pwd", null));
		LoginPrefs.clearLoginInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.edt_account, phone);
		text(login, R.id.edt_password, "secret9");
		TestServer.login(login);
	}

	@Test
	public void aWrongOldPasswordChangesNothing() throws Exception {
		TestServer.registerAndLogin(TestServer.newPhone(), "secret1");
		ShadowToast.reset();
		final ModifyUserPasswordActivity modify = open("secret2", "secret9");

		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(modify.isFinishing());
		assertEquals("secret1", modify.getSharedPreferences("share_data", 0).getString("pwd", null));
	}
}
