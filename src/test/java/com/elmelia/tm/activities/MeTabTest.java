package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import tmstub.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/** “我”标签里 row 这一行的红点 */
	private static View badge(MainActivity main, int row, int target) {
		// The BadgeView is a sibling of target, so the search runs over target's parent. The first
		// one found wins, and none found fails the test.
		ViewGroup box = (ViewGroup) main.findViewById(row).findViewById(target).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof BadgeView) {
				return box.getChildAt(i);
			}
		}
		throw new AssertionError("no badge");
	}

	@Test
	public void showsTheUserAndABadgeForANewSystemMessage() throws Exception {
		String phone = TestServer.newPhone();
		MainActivity main = AppSteps.registerToMain(phone).get();
		AppSteps.meTab(main);
		// The display name is "测试" plus the phone from index 7. For 13800001234 that gives 测试1234.
		assertEquals("测试" + phone.substring(7), AppSteps.text(main, R.id.fragment_userinfo_detail_name));
		assertEquals(phone, AppSteps.text(main, R.id.fragment_userinfo_detail_phonenum));
		View msgBadge = badge(main, R.id.fragment_userinfo_system_msg_layout, R.id.btn_message_badge);
		assertFalse(msgBadge.isShown());

		// 应用在后台时，新的系统消息还发通知，点开是系统消息界面
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				main.getPackageName(), 1, null);
		// Listing our process as cached makes the app count as in the background. That is when a
		// notification is posted as well as the badge.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		SocialPeer peer = SocialPeer.register("好友甲");
		peer.askFriend(phone, "你好");
		waitFor(msgBadge::isShown);
		// The badge on the "me" tab must show too, not only the row badge.
		assertTrue(main.findViewById(R.id.btn_me_badge).isShown());
		Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(SystemMessageActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		peer.close();
	}

	@Test
	public void versionCheckSaysCurrentThenOffersANewerOneWhoseDownloadGoesToTheInstaller() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		AppSteps.meTab(main);
		main.findViewById(R.id.fragment_userinfo_version_layout).performClick();
		// The server's version is at its default here, so the check reports the app as current.
		waitFor(() -> ShadowToast.showedToast("已经是最新版本，无需更新"));

		BackendStandIn server = TestServer.get();
		// Version 2 is served as newer, with a small package body to download.
		server.setLatestVersion(2, "2.0", false, "修复问题", new byte[] { 1, 2, 3 });
		try {
			// Keep the current dialog so the wait can tell the update dialog apart from it.
			final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			main.findViewById(R.id.fragment_userinfo_version_layout).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();

			TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();
			// The app keeps the download id. It is used to find the request and in the completion
			// broadcast.
			long id = app.mDownLoadID;
			DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = shadowOf(dm).getRequest(id);
			assertTrue(shadowOf(request).getUri().toString().endsWith("/File/Download?name=tm-2.apk"));
			// 系统下载完成
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			ShadowLooper.idleMainLooper();

			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(install.getData().getPath().endsWith("/Download/tm-2.apk"));
		} finally {
			// Put the server back to version 0 so later tests sharing it see no update.
			server.setLatestVersion(0, "1.0", false, "", new byte[0]);
		}
	}
}
