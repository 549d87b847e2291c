package com.elmelia.tm.tcp;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.tcp.command.DevicePacket;
import com.elmelia.tm.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TcpServerTest {

	/** 记录收到的数据包 */
	static final class Recorder implements TcpHandler {
		final List<byte[]> packets = new CopyOnWriteArrayList<byte[]>();

		public void onError(Exception e) {
		}

		public void onMessage(String msg) {
		}

		public byte[] getHeartbeat() {
			return null;
		}

		public byte[] handlePacket(byte[] packet) {
			packets.add(packet);
			return null;
		}

		public void onDisconnect() {
		}
	}

	private static byte[] login(String phone, String device) throws Exception {
		DevicePacket packet = new DevicePacket();
		packet.setName(phone);
		packet.setExtra("secret1");
		packet.setDeviceId(device);
		return packet.toBytes();
	}

	private static TcpClient client(Recorder recorder, int readBufferSize) throws Exception {
		TcpClient client = new TcpClient(System.getProperty("tm.tcp.host"), Integer.getInteger("tm.tcp.port"));
		client.config.readBufferSize = readBufferSize;
		client.handler = recorder;
		client.connect();
		return client;
	}

	@Test
	public void aLoginFromAnotherDeviceLogsTheFirstOneOut() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		TMCommonApplication app = (TMCommonApplication) RuntimeEnvironment.getApplication();
		final TcpServer first = app.tcpServer;

		final Recorder other = new Recorder();
		TcpClient second = client(other, 1024);
		second.send(login(phone, "another-device"));

		waitFor(() -> !first.isConnected() && other.packets.size() == 1);
		assertEquals(1, ByteUtils.readShortAt(other.packets.get(0), 14));
		boolean loggedOut = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			loggedOut |= "com.elmelia.tm.logout".equals(i.getAction());
		}
		assertTrue(loggedOut);
		second.close();
	}

	@Test
	public void framesSplitOverSmallReadsOrSentTogetherAreTakenApartByTheirLength() throws Exception {
		String phone = TestServer.newPhone();
		TestServer.registerAndLogin(phone, "secret1");
		final Recorder recorder = new Recorder();
		TcpClient client = client(recorder, 5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(login(phone, "device-n4"));
		out.write(TcpServer.getInstance().getHeartbeat());
		out.write(login(phone, "device-n4"));
		client.send(out.toByteArray());

		waitFor(() -> recorder.packets.size() == 2);
		for (byte[] p : recorder.packets) {
			assertEquals((byte) 0xFE, p[0]);
			assertEquals(2, p[2]);
			assertEquals(1, ByteUtils.readShortAt(p, 14));
			assertEquals(p.length - 8, ByteUtils.readShortAt(p, 6));
		}
		client.close();
	}
}
