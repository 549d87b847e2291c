package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.tcp.TcpClient;
import com.elmelia.tm.tcp.TcpHandler;
import com.elmelia.tm.tcp.command.DevicePacket;
import com.elmelia.tm.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 测试用：另一个用户（直接在替身上注册）在第二条连接上（应用自己的 TcpClient 和数据包）登录，收发任务包，经 HTTP 向替身查询
 */
final class TaskPeer implements TcpHandler {
	final List<byte[]> packets = new CopyOnWriteArrayList<byte[]>();
	private TcpClient client;
	long id;
	String token;

	/** 直接经替身的注册接口注册一个用户（密码 secret1），再登录 */
	static TaskPeer register(String phone) throws Exception {
		TestServer.get();
		get("/api/GetVerificationCode?Type=1&Account=" + phone);
		get("/api/RegisterUser?Account=" + phone + "&Name=" + URLEncoder.encode("朋友" + phone.substring(7), "UTF-8")
				+ "&Password=secret1&CheckCode=" + TestServer.smsCode(phone));
		return login(phone);
	}

	static TaskPeer login(String phone) throws Exception {
		final TaskPeer peer = new TaskPeer();
		peer.client = new TcpClient(System.getProperty("tm.tcp.host"), Integer.getInteger("tm.tcp.port"));
		peer.client.handler = peer;
		peer.client.connect();
		DevicePacket login = new DevicePacket();
		login.setName(phone);
		login.setExtra("secret1");
		login.setDeviceId("peer-device");
		peer.client.send(login.toBytes());
		byte[] result = peer.await(0, 2);
		peer.id = ByteUtils.readLongAt(result, 16);
		peer.token = new String(result, 25, result[24] & 0xFF, "UTF-8");
		return peer;
	}

	/** 等到收到 (service, command) 的包，取走并返回 */
	byte[] await(final int service, final int command) throws Exception {
		final byte[][] found = new byte[1][];
		waitFor(() -> {
			for (byte[] p : packets) {
				if (p[1] == service && p[2] == command) {
					packets.remove(p);
					found[0] = p;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	void send(byte[] packet) {
		client.send(packet);
	}

	/** 替身上这个用户的全部任务和活动（/api/InitEvents 的 JSON） */
	String initEvents() throws Exception {
		return get("/api/InitEvents?Stoken=" + token + "&Id=" + id + "&sd=&ed=");
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL(System.getProperty("tm.api.url") + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	void close() {
		client.close();
	}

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
