package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.db.UserDao;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * The order is shared by states(), so before[i] and after[i] refer to the same switch.
	 */
	private static final int[] SWITCHES = { R.id.notification_setting_vibrate_switch,
			R.id.notification_setting_showinbar_switch, R.id.notification_setting_disturb_switch };

	/** 点开关，等这次设置上传成功 */
	private static void toggle(NotificationSettingActivity screen, int id) throws Exception {
		// Counts toasts first so that a new toast is detected even when its text repeats an
		// earlier one.
		final int toasts = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	private static boolean[] states(NotificationSettingActivity screen) {
		boolean[] on = new boolean[SWITCHES.length];
		for (int i = 0; i < on.length; i++) {
			on[i] = ((CheckBox) screen.findViewById(SWITCHES[i])).isChecked();
		}
		return on;
	}

	@Test
	public void firstDayAndNotificationSettingsAreKeptAfterARestart() throws Exception {
		String phone = TestServer.newPhone();
		MainActivity main = AppSteps.registerToMain(phone).get();
		final long me = AppSteps.userId(main);
		SettingActivity setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout, SettingActivity.class);
		assertEquals("周一", AppSteps.text(setting, R.id.setting_firstdayofweek_day));
		setting.findViewById(R.id.relayout_setting_firstdayofweek).performClick();
		// The second option is Sunday, as the check after re-login expects.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_ratiobutton2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_ok).performClick();
		waitFor(() -> ShadowToast.showedToast("一周开始时间修改成功"));

		// 关掉“别人能找到我”：服务器上关了，再两次打开设置也都关着
		final SettingActivity first = setting;
		first.findViewById(R.id.cb_setting_localischeck).performClick();
		// The server's user JSON must show the flag off.
		waitFor(() -> AppSteps.serverUser(first).contains("\"IsOpenP\":0"));
		// The checkbox must stay off on every reopening, not only the first.
		for (int i = 0; i < 2; i++) {
			setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout, SettingActivity.class);
			assertFalse(((CheckBox) setting.findViewById(R.id.cb_setting_localischeck)).isChecked());
		}

		NotificationSettingActivity notify = AppSteps.open(setting, R.id.relayout_setting_notification,
				NotificationSettingActivity.class);
		boolean[] before = states(notify);
		// Each switch is toggled once, so after the re-login every switch must be the inverse of
		// before.
		for (int id : SWITCHES) {
			toggle(notify, id);
		}

		// 重新安装后再登录：设置从服务器取回
		DbUtils.create(main, "tm.db").execNonQuery("DELETE FROM loginuser");
		main = AppSteps.loginToMain(phone).get();
		final MainActivity restarted = main;
		// Settings are read only after the login user row has been written again.
		waitFor(() -> new UserDao(restarted, me).getLoginUser(me) != null);
		setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout, SettingActivity.class);
		assertEquals("周日", AppSteps.text(setting, R.id.setting_firstdayofweek_day));
		notify = AppSteps.open(setting, R.id.relayout_setting_notification, NotificationSettingActivity.class);
		boolean[] after = states(notify);
		for (int i = 0; i < SWITCHES.length; i++) {
			assertEquals(!before[i], after[i]);
		}
	}

	@Test
	public void aboutUsLoadsTheAboutPageOfTheServer() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		SettingActivity setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout, SettingActivity.class);
		AboutUsActivity about = AppSteps.open(setting, R.id.aboutUs, AboutUsActivity.class);
		String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(ApiUrls.buildApiUrl("/about/IndexByPhone"), url);
		// 替身答 200（否则读取时抛出），页面讲的是这个应用
		assertTrue(SocialPeer.http(new URL(url).getFile()).contains("<h1>事务管家</h1>"));
	}
}
