package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.tcp.TcpServer;
import com.elmelia.tm.utils.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginLegacyAppTest {

	/** 登录结果帧 0/2：[14]结果 [16]用户ID [24]令牌长度(0) [25]提示长度 [27]提示 */
	private static byte[] loginResult(int seq, int result, String hint) {
		byte[] text = hint.getBytes(StandardCharsets.UTF_8);
		// The 8-byte header ends with a big-endian length at [4..7] that counts only the bytes
		// after the header. A 6-byte hint gives a 33-byte frame with length 25.
		byte[] f = new byte[27 + text.length];
		f[0] = (byte) 0xFE;
		// [1] stays 0 and [2] is 2, giving the 0/2 frame type. [3] echoes the request's sequence
		// byte.
		f[2] = 2;
		f[3] = (byte) seq;
		int len = f.length - 8;
		f[4] = (byte) (len >>> 24);
		f[5] = (byte) (len >>> 16);
		f[6] = (byte) (len >>> 8);
		f[7] = (byte) len;
		// The result is a 16-bit big-endian value at [14..15]. User ID [16..23] and token length
		// [24] stay zero.
		f[14] = (byte) (result >>> 8);
		f[15] = (byte) result;
		f[25] = (byte) (text.length >>> 8);
		f[26] = (byte) text.length;
		System.arraycopy(text, 0, f, 27, text.length);
		return f;
	}

	@Test
	public void loginResult149ShowsTheHintAndOkAsksToRemoveTheOldApp() throws Exception {
		TestServer.get();
		final String phone = TestServer.newPhone();
		final String hint = "请先卸载旧版应用";
		final String[] account = new String[1];
		// Port 0 picks a free port. The listener binds to loopback only, with a backlog of 1.
		final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// 只答复登录包的 TCP 服务端：结果 149 和提示
		Thread answer = new Thread(() -> {
			try (Socket s = peer.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] head = new byte[8];
				in.readFully(head);
				// The body length is read from the same big-endian field at [4..7].
				byte[] body = new byte[((head[4] & 0xFF) << 24) | ((head[5] & 0xFF) << 16) | ((head[6] & 0xFF) << 8)
						| (head[7] & 0xFF)];
				in.readFully(body);
				// Only a 0/3 frame is answered. body[0] is the account length and the account text
				// starts at body offset 37.
				if (head[1] == 0 && head[2] == 3) {
					account[0] = new String(body, 37, body[0], StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					out.write(loginResult(head[3], 149, hint));
					out.flush();
				}
				// Hold the connection open until the client closes it or sends more, so the hint
				// can be shown.
				in.read();
			} catch (Exception e) {
				// 连接结束
			}
		});
		answer.start();
		String port = System.getProperty("tm.tcp.port");
		// Point the client's TCP port at this listener. The old value is put back in finally.
		System.setProperty("tm.tcp.port", String.valueOf(peer.getLocalPort()));
		try {
			Application app = RuntimeEnvironment.getApplication();
			LoginPrefs.clearLoginInfo(app);
			// The guide is marked as seen for the installed version code. The welcome screen's
			// next activity is then used as the login screen.
			app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("is_guide_loaded", true)
					.putInt("version_code", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode)
					.commit();
			final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
					app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
			waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
					shadowOf(welcome).getNextStartedActivity()).setup().get();
			TestServer.text(login, R.id.edt_account, phone);
			TestServer.text(login, R.id.edt_password, "secret1");
			login.findViewById(R.id.btn_login).performClick();

			// 进度框之后弹出带提示的对话框
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& hint.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			// The listener must have read the typed phone as the account.
			assertEquals(phone, account[0]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Result 149 must not leave the user marked as logged in.
			assertFalse(login.getSharedPreferences("share_data", 0).getBoolean("isLogin", false));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent delete = shadowOf(login).getNextStartedActivity();
			assertEquals(Intent.ACTION_DELETE, delete.getAction());
			assertEquals("package:com.hampoo.tm", delete.getDataString());
		} finally {
			System.setProperty("tm.tcp.port", port);
			// Closing the client and the listener ends the answer thread's blocking read. The join
			// waits at most 2 s.
			TcpServer.getInstance().close();
			peer.close();
			answer.join(2000);
		}
	}
}
