package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;

import android.app.Activity;

import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.TcpClient;
import com.elmelia.tm.tcp.TcpHandler;
import com.elmelia.tm.tcp.command.DevicePacket;
import com.elmelia.tm.tcp.packet2.ByteFlagPacket;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.ByteUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 测试用：另一个用户，经 HTTP 注册，在第二条连接上（应用自己的 TcpClient 和数据包）登录、收发包，经 HTTP 向替身查询
 */
public final class SocialPeer implements TcpHandler {
	/**
	 * handlePacket adds packets and await removes them while iterating. A copy-on-write list lets
	 * that removal happen without a ConcurrentModificationException.
	 */
	public final List<byte[]> packets = new CopyOnWriteArrayList<byte[]>();
	private TcpClient client;
	String phone;
	String name;
	long id;
	String token;

	/** 注册新用户（验证码取自替身日志）并登录 */
	static SocialPeer register(String name) throws Exception {
		TestServer.get();
		String phone = TestServer.newPhone();
		http("/api/GetVerificationCode?Type=1&Account=" + phone);
		http("/api/RegisterUser?Account=" + phone + "&Name=" + URLEncoder.encode(name, "UTF-8")
				+ "&Password=secret1&CheckCode=" + TestServer.smsCode(phone));
		SocialPeer peer = login(phone);
		peer.name = name;
		return peer;
	}

	static SocialPeer login(String phone) throws Exception {
		SocialPeer peer = connect(1024);
		peer.phone = phone;
		peer.send(loginPacket(phone, "peer-" + phone));
		// Waits for the login reply, service 0 command 2.
		byte[] result = peer.await(0, 2);
		peer.id = ByteUtils.readLongAt(result, 16);
		// The login reply holds the user id as a long at offset 16. Byte 24, read unsigned
		// (0-255), is the token's length in bytes. The UTF-8 token starts at byte 25.
		peer.token = new String(result, 25, result[24] & 0xFF, "UTF-8");
		return peer;
	}

	/** 新连接（应用自己的 TcpClient，读缓冲 readBufferSize 字节），尚未登录，收到的包都记下 */
	public static SocialPeer connect(int readBufferSize) throws Exception {
		SocialPeer peer = new SocialPeer();
		peer.client = new TcpClient(System.getProperty("tm.tcp.host"), Integer.getInteger("tm.tcp.port"));
		peer.client.config.readBufferSize = readBufferSize;
		peer.client.handler = peer;
		peer.client.connect();
		return peer;
	}

	/** 登录包（密码 secret1） */
	public static byte[] loginPacket(String phone, String device) throws Exception {
		DevicePacket login = new DevicePacket();
		login.setName(phone);
		login.setExtra("secret1");
		login.setDeviceId(device);
		return login.toBytes();
	}

	/** 选人界面交回的这个用户（好友库中的样子：id、名字、手机号） */
	Friend person() {
		Friend f = new Friend();
		f.setUserID(id);
		f.setName(name);
		f.setTel(phone);
		return f;
	}

	/** 应用当前用户向这个用户发好友申请（应用自己的包与发送），这个用户同意，等到本地好友表里有他 */
	void befriend(Activity app) throws Exception {
		TwoStringPacket packet = new TwoStringPacket();
		packet.setFirstText(phone);
		packet.setSecondText("");
		// Sent through the app's own sender, so the request comes from the app's current user.
		TcpSender.sendPacket(TMCommonApplication.getInstance(), packet.toBytes((byte) 1));
		// The peer receives the request as service 2 command 2.
		await(2, 2);
		// 对方稍后才答复：先等应用按发送结果同步到“待确认”
		awaitFriendState(app, 1);
		answerFriend(AppSteps.userId(app), 1);
		awaitFriendState(app, 4);
	}

	/** 等到应用本地好友表中这个用户的状态为 state */
	private void awaitFriendState(Activity app, final int state) throws Exception {
		final DbUtils db = DbUtils.create(app, AppUtils.getDbFileName(AppSteps.userId(app)));
		waitFor(() -> {
			Friend f = db.findFirst(Selector.from(Friend.class).where("SERVERID", "=", id));
			return f != null && f.getState() == state;
		});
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
				// Byte 1 is the service and byte 2 is the command.
				if (p[1] == service && p[2] == command) {
					// Removing the packet stops a later await from returning it again.
					packets.remove(p);
					found[0] = p;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public void send(byte[] packet) {
		client.send(packet);
	}

	/** 以这个用户的身份请求替身的 HTTP 接口，返回 JSON */
	String get(String pathAndQuery) throws Exception {
		// Adds the peer's token and id with & or ?, depending on whether a query string is already
		// there.
		return http(pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "stoken=" + token + "&id=" + id);
	}

	static String http(String pathAndQuery) throws Exception {
		InputStream in = new URL(System.getProperty("tm.api.url") + pathAndQuery).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until end of stream. An HTTP error status throws from openStream instead.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	public void close() {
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
