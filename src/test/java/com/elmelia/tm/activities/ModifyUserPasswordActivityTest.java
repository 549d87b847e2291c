package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserPasswordActivityTest {

	private SettingActivity setting;

	/** 登录后从“我”标签的设置打开修改密码，填好提交 */
	private ModifyUserPasswordActivity open(String phone, String oldPwd, String newPwd) throws Exception {
		MainActivity main = AppSteps.registerToMain(phone).get();
		setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout, SettingActivity.class);
		ModifyUserPasswordActivity modify = AppSteps.open(setting, R.id.modifyPass, ModifyUserPasswordActivity.class);
		text(modify, R.id.modify_password_old, oldPwd);
		text(modify, R.id.modify_password_new, newPwd);
		text(modify, R.id.modify_password_confirm, newPwd);
		ShadowToast.reset();
		modify.findViewById(R.id.titlebar_more).performClick();
		return modify;
	}

	@Test
	public void changesThePasswordOnTheServerAndForTheAutoLogin() throws Exception {
		String phone = TestServer.newPhone();
		final ModifyUserPasswordActivity modify = open(phone, "secret1", "secret9");

		waitFor(() -> modify.isFinishing());
		assertEquals("secret9", modify.getSharedPreferences("share_data", 0).getString("pwd", null));
		// 退出登录后用新密码登录
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, SettingActivityLogoutTest.logout(setting))
				.setup().get();
		text(login, R.id.edt_account, phone);
		text(login, R.id.edt_password, "secret9");
		TestServer.login(login);
	}

	@Test
	public void aWrongOldPasswordChangesNothing() throws Exception {
		final ModifyUserPasswordActivity modify = open(TestServer.newPhone(), "secret2", "secret9");

		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(modify.isFinishing());
		assertEquals("secret1", modify.getSharedPreferences("share_data", 0).getString("pwd", null));
		// 新旧密码在请求正文里，不在地址里
		String sent = TestServer.request("/api/EditPWD", () -> modify.findViewById(R.id.titlebar_more).performClick());
		assertFalse(sent.split("\n")[0].contains("secret"));
		assertTrue(sent.split("\n")[1].contains("oldPwd=secret2"));
	}
}
