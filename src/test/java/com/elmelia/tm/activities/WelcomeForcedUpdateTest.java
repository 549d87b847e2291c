package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tmstub.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class WelcomeForcedUpdateTest {

	@Test
	public void aForcedNewVersionBlocksTheStartAndItsDownloadGoesToTheDownloadManager() throws Exception {
		BackendStandIn server = TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("is_guide_loaded", true)
				.putInt("version_code", versionCode).commit();
		// This static flag persists across tests in the same JVM, so it is reset to let the forced
		// dialog show here.
		AppConfig.forceUpdateShown = false;
		// The server advertises a version one higher, marked forced. The finally block restores it
		// so other tests see no update.
		server.setLatestVersion(versionCode + 1, "2.0", true, "必须更新", new byte[] { 1, 2, 3 });
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A forced update dialog cannot be dismissed with back or by touching outside it.
			assertFalse(shadowOf(dialog).isCancelable());
			// 强制更新：不进入登录界面
			assertNull(shadowOf(welcome).getNextStartedActivity());

			// Confirming the dialog starts the download and shows a toast.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(ShadowToast.showedToast("文件正在下载，请稍等..."));
			DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
			// downID is the id of the request the activity queued with DownloadManager.
			DownloadManager.Request request = shadowOf(dm).getRequest(welcome.downID);
			assertEquals(server.httpPort(), shadowOf(request).getUri().getPort());
			// The URL is built from the new version code; for example, an installed code of 5
			// gives "name=tm-6.apk".
			assertTrue(shadowOf(request).getUri().toString().endsWith("/File/Download?name=tm-" + (versionCode + 1) + ".apk"));
			assertEquals("tm-" + (versionCode + 1) + ".apk", welcome.application.mDownLoadName);
			// The app neither moves on nor closes while the update is pending.
			assertFalse(welcome.isFinishing());
		} finally {
			// Version 0 means nothing is newer for later tests.
			server.setLatestVersion(0, "1.0", false, "", new byte[0]);
		}
	}
}
