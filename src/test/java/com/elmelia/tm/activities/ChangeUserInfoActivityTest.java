package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeUserInfoActivityTest {

	private UserInfoActivity info;
	private Intent opened;

	/** 点我的信息界面的一行，打开修改界面 */
	private ChangeUserInfoActivity change(int row) {
		info.findViewById(row).performClick();
		// Kept so that done() returns the result against the exact intent that opened the screen.
		opened = shadowOf(info).getNextStartedActivity();
		return Robolectric.buildActivity(ChangeUserInfoActivity.class, opened).setup().get();
	}

	/** 等服务器确认、修改界面关闭，把它的结果交回我的信息界面 */
	private void done(ChangeUserInfoActivity change) throws Exception {
		waitFor(change::isFinishing);
		// The change screen's result is passed to the info screen by hand, because the two screens
		// were built separately.
		shadowOf(info).receiveResult(opened, Activity.RESULT_OK, shadowOf(change).getResultIntent());
	}

	private static boolean logged(String line) throws Exception {
		return TestServer.get().log().contains(line);
	}

	@Test
	public void changesNameThenPhoneWithItsCodeThenEmail() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		long me = AppSteps.userId(main);
		info = AppSteps.fromMe(main, R.id.fragment_userinfo_photo_edit_layout, UserInfoActivity.class);

		ChangeUserInfoActivity change = change(R.id.act_userinfo_username_layout);
		TestServer.text(change, R.id.change_username, "新名字");
		change.findViewById(R.id.titlebar_more).performClick();
		done(change);
		assertEquals("新名字", AppSteps.text(info, R.id.act_userinfo_username));

		String phone = TestServer.newPhone();
		change = change(R.id.act_userinfo_phone_layout);
		TestServer.text(change, R.id.change_phonenum, phone);
		change.findViewById(R.id.change_get_checkcode).performClick();
		String code = TestServer.smsCode(phone);
		// 错误的验证码被拒绝，界面不关闭
		TestServer.text(change, R.id.change_checkcode, code.equals("000000") ? "111111" : "000000");
		change.findViewById(R.id.titlebar_more).performClick();
		waitFor(() -> logged("profile change 3 of user " + me + ": 124"));
		waitFor(() -> ShadowToast.showedToast("验证码无效"));
		assertFalse(change.isFinishing());
		TestServer.text(change, R.id.change_checkcode, code);
		change.findViewById(R.id.titlebar_more).performClick();
		done(change);
		assertEquals(phone, AppSteps.text(info, R.id.act_userinfo_phone));

		change = change(R.id.act_userinfo_email_layout);
		// The address includes the user id, so each test user gets a unique email.
		TestServer.text(change, R.id.change_email, "me" + me + "@example.com");
		change.findViewById(R.id.btn_send_data).performClick();
		done(change);
		assertEquals("me" + me + "@example.com", AppSteps.text(info, R.id.act_userinfo_email));

		String user = AppSteps.serverUser(info);
		assertTrue(user, user.contains("\"Name\":\"新名字\"") && user.contains("\"Tel\":\"" + phone + "\"")
				&& user.contains("\"Email\":\"me" + me + "@example.com\""));
	}
}
