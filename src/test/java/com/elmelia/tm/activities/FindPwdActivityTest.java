package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class FindPwdActivityTest {

	@Test
	public void resetsThePasswordWithTheSmsCodeAndLogsInWithTheNewOne() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		LoginPrefs.clearLoginInfo(RuntimeEnvironment.getApplication());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgot_pwd).performClick();
		final FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		text(find, R.id.edt_tel, phone);
		find.findViewById(R.id.btn_checkcode).performClick();
		text(find, R.id.edt_pwd, "newpass1");
		text(find, R.id.edt_confire_pwd, "newpass1");
		text(find, R.id.edt_checkcode, TestServer.smsCode(phone));
		// 网络不通时提交：提示找回失败，界面还在
		String api = System.getProperty("tm.api.url");
		System.setProperty("tm.api.url", "http://127.0.0.1:1");
		find.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowToast.showedToast(find.getString(R.string.find_pwd_fail)));
		System.setProperty("tm.api.url", api);
		// 令牌和新密码在请求正文里，不在地址里
		String sent = TestServer.request("/api/FindPWD", () -> find.findViewById(R.id.btn_submit).performClick());
		assertFalse(sent.split("\n")[0].contains("newpass1") || sent.split("\n")[0].contains("stoken"));
		assertTrue(sent.split("\n")[1].contains("password=newpass1"));
		find.findViewById(R.id.btn_submit).performClick();

		waitFor(() -> find.isFinishing());
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		text(again, R.id.edt_account, phone);
		text(again, R.id.edt_password, "newpass1");
		TestServer.login(again);
	}
}
