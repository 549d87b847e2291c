package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.tcp.TcpClient;
import com.elmelia.tm.tcp.TcpHandler;
import com.elmelia.tm.tcp.command.DevicePacket;
import com.elmelia.tm.tcp.packet2.ByteFlagPacket;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;
import com.elmelia.tm.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 测试用：另一个用户，经 HTTP 注册，在第二条连接上（应用自己的 TcpClient 和数据包）登录、收发好友/群组包
 */
final class SocialPeer implements TcpHandler {
	final List<byte[]> packets = new CopyOnWriteArrayList<byte[]>();
	private TcpClient client;
	String phone;
	long id;
	String token;

	/** 注册新用户（验证码取自替身日志）并登录 */
	static SocialPeer register(String name) throws Exception {
		TestServer.get();
		String phone = TestServer.newPhone();
		http("/api/GetVerificationCode?Type=1&Account=" + phone);
		http("/api/RegisterUser?Account=" + phone + "&Name=" + URLEncoder.encode(name, "UTF-8")
				+ "&Password=secret1&CheckCode=" + TestServer.smsCode(phone));
		return login(phone);
	}

	static SocialPeer login(String phone) throws Exception {
		SocialPeer peer = new SocialPeer();
		peer.phone = phone;
		peer.client = new TcpClient(System.getProperty("tm.tcp.host"), Integer.getInteger("tm.tcp.port"));
		peer.client.handler = peer;
		peer.client.connect();
		DevicePacket login = new DevicePacket();
		login.setName(phone);
		login.setExtra("secret1");
		login.setDeviceId("peer-" + phone);
		peer.client.send(login.toBytes());
		byte[] result = peer.await(0, 2);
		peer.id = ByteUtils.readLongAt(result, 16);
		peer.token = new String(result, 25, result[24] & 0xFF, "UTF-8");
		return peer;
	}

	/** 向手机号发好友申请 */
	void askFriend(String tel, String note) throws Exception {
		TwoStringPacket packet = new TwoStringPacket();
		packet.setFirstText(tel);
		packet.setSecondText(note);
		send(packet.toBytes((byte) 1));
		await(2, 1);
	}

	/** 答复某用户的好友申请：1 同意，2 拒绝 */
	void answerFriend(long requester, int flag) throws Exception {
		ByteFlagPacket packet = new ByteFlagPacket();
		packet.setFlag((byte) flag);
		packet.setId(requester);
		send(packet.toBytes());
		await(2, 3);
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

	/** 以这个用户的身份请求替身的 HTTP 接口，返回 JSON */
	String get(String pathAndQuery) throws Exception {
		return http(pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "stoken=" + token + "&id=" + id);
	}

	static String http(String pathAndQuery) throws Exception {
		InputStream in = new URL(System.getProperty("tm.api.url") + pathAndQuery).openStream();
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
