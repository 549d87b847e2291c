package com.elmelia.tm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elmelia.tm.db.entity.VersionEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The version check goes through HttpUtils to a loopback server; its callback runs on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

	@Test
	public void checkVersionReachesServerAndReportsOnMainThread() throws Exception {
		final List<String> queries = new CopyOnWriteArrayList<String>();
		// Port 0 picks a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/CheckVersion", ex -> {
			queries.add(ex.getRequestURI().getRawQuery());
			// Of the Data array, the test checks only the version string "2.0".
			byte[] body = "{\"Status\":1,\"Data\":[\"0\",\"2.0\",\"20\",\"http://127.0.0.1/tm.apk\",\"新版本\"]}"
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String oldUrl = System.getProperty("tm.api.url");
		// The app reads its API base from this property; the finally block restores it, clearing
		// it if it was unset before.
		System.setProperty("tm.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			final Message[] got = new Message[1];
			final boolean[] onMain = new boolean[1];
			// This records whether the callback is posted from the main thread and keeps a copy of
			// the message, because the original may be recycled once it has been handled.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
					onMain[0] = Thread.currentThread() == Looper.getMainLooper().getThread();
					got[0] = Message.obtain(msg);
					return super.sendMessageAtTime(msg, uptimeMillis);
				}
			};
			AppUpdater.checkVersion(RuntimeEnvironment.getApplication(), handler, 5000);
			// The reply comes back on another thread, so the test idles the main looper for up to
			// 5 s until the message shows up.
			long end = System.currentTimeMillis() + 5000;
			while (got[0] == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(AppUpdater.MSG_CHECK_SUCCESS, got[0].what);
			assertEquals("2.0", ((VersionEntity) got[0].obj).getCurrentVersion());
			assertTrue("callback on the main thread", onMain[0]);
			// The query must begin with "Version=" and end with "&Type=1".
			assertTrue(queries.get(0), queries.get(0).endsWith("&Type=1") && queries.get(0).startsWith("Version="));
		} finally {
			if (oldUrl == null) {
				System.clearProperty("tm.api.url");
			} else {
				System.setProperty("tm.api.url", oldUrl);
			}
			server.stop(0);
		}
	}
}
