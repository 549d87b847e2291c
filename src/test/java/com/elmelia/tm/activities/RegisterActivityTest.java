package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity open(LoginActivity login, String phone) throws Exception {
		TestServer.get();
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		text(register, R.id.edt_tel, phone);
		text(register, R.id.edt_name, "张三");
		text(register, R.id.edt_pwd, "secret1");
		text(register, R.id.edt_confire_pwd, "secret1");
		register.findViewById(R.id.btn_checkcode).performClick();
		return register;
	}

	@Test
	public void registersWithTheCodeFromTheServerLogAndPrefillsTheLoginForm() throws Exception {
		String phone = TestServer.newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final RegisterActivity register = open(login, phone);
		text(register, R.id.edt_checkcode, TestServer.smsCode(phone));
		// 密码在请求正文里，不在地址里
		String sent = TestServer.request("/api/RegisterUser", () -> register.findViewById(R.id.btn_submit).performClick());
		assertFalse(sent.split("\n")[0].contains("secret1"));
		assertTrue(sent.split("\n")[1].contains("Password=secret1"));
		register.findViewById(R.id.btn_submit).performClick();

		waitFor(() -> register.isFinishing());
		assertEquals(phone, ((EditText) login.findViewById(R.id.edt_account)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		String phone = TestServer.newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final RegisterActivity register = open(login, phone);
		String code = TestServer.smsCode(phone);
		text(register, R.id.edt_checkcode, code.equals("111111") ? "222222" : "111111");
		ShadowToast.reset();
		register.findViewById(R.id.btn_submit).performClick();

		final String refused = register.getString(R.string.check_code_unuse);
		waitFor(() -> ShadowToast.showedToast(refused));
		assertFalse(register.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.edt_account)).getText().toString());
	}
}
