package com.elmelia.tm.tcp;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.activities.SocialPeer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TcpServerTest {

	@Test
	public void aLoginFromAnotherDeviceLogsTheFirstOneOut() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();
		final TcpServer first = app.tcpServer;

		// The other test connects with 5 instead of 1024, which makes frames arrive over many
		// small reads.
		final SocialPeer other = SocialPeer.connect(1024);
		other.send(SocialPeer.loginPacket(phone, "another-device"));

		// The first session must close, and the second device gets exactly one reply.
		waitFor(() -> !first.isConnected() && other.packets.size() == 1);
		assertEquals(1, ByteUtils.readShortAt(other.packets.get(0), 14));
		boolean loggedOut = false;
		// The app also broadcasts the logout action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			loggedOut |= "com.elmelia.tm.logout".equals(i.getAction());
		}
		assertTrue(loggedOut);
		other.close();
	}

	@Test
	public void framesSplitOverSmallReadsOrSentTogetherAreTakenApartByTheirLength() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		final SocialPeer recorder = SocialPeer.connect(5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SocialPeer.loginPacket(phone, "device-n4"));
		// Three frames go out in one write with a heartbeat in between; only the two logins are
		// expected to be answered.
		out.write(TcpServer.getInstance().getHeartbeat());
		out.write(SocialPeer.loginPacket(phone, "device-n4"));
		recorder.send(out.toByteArray());

		waitFor(() -> recorder.packets.size() == 2);
		for (byte[] p : recorder.packets) {
			assertEquals((byte) 0xFE, p[0]);
			assertEquals(2, p[2]);
			assertEquals(1, ByteUtils.readShortAt(p, 14));
			// The short at offset 6 is the frame length minus 8; for example, a 40-byte frame
			// holds 32.
			assertEquals(p.length - 8, ByteUtils.readShortAt(p, 6));
		}
		recorder.close();
	}
}
