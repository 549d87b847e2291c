package com.elmelia.tm.tcp;

import com.elmelia.tm.tcp.command.DevicePacket;
import com.elmelia.tm.tcp.command.QueryPacket;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.StringUtils;

/**
 * 应用的TCP长连接：登录、发送数据包，结果通过TcpEventListener回调
 * <p>
 * 服务器地址在连接时读取系统属性 tm.tcp.host 与 tm.tcp.port
 */
public final class TcpServer implements TcpHandler {
	private static TcpServer instance;
	private TcpEventListener listener;
	private TcpClient client;

	private TcpServer() {
	}

	public static synchronized TcpServer getInstance() {
		if (instance == null) {
			instance = new TcpServer();
		}
		return instance;
	}

	public void setListener(TcpEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 建立新连接并发送登录包(0/3)，结果由登录结果包(0/2)回调onLoginResult
	 */
	public synchronized void login(boolean auto, String account, String pwd,
			String deviceId, int version) throws Exception {
		// Any previous connection is closed first, so at most one client exists at a time.
		close();
		client = new TcpClient(System.getProperty("tm.tcp.host"),
				Integer.getInteger("tm.tcp.port", 0));
		// The listener must be set before login, because it supplies the client config.
		client.config = listener.getConfig();
		client.handler = this;
		DevicePacket packet = new DevicePacket();
		packet.setName(account);
		packet.setExtra(pwd);
		packet.setDeviceId(deviceId);
		packet.setCount((short) version);
		try {
			client.connect();
		} catch (Exception e) {
			// This clears client, so isConnected reports false before the error is passed on.
			close();
			listener.onLoginError();
			throw e;
		}
		if (!client.send(packet.toBytes())) {
			listener.onLoginError();
			throw new Exception("\u767b\u5f55\u5305\u53d1\u9001\u5931\u8d25");
		}
	}

	public boolean isConnected() {
		// A local copy is taken because close can set client to null between the two checks.
		TcpClient c = client;
		return c != null && c.connected;
	}

	public boolean send(byte[] packet) {
		TcpClient c = client;
		return c != null && c.connected && c.send(packet);
	}

	/**
	 * 关闭当前连接
	 */
	public synchronized void close() {
		if (client != null) {
			client.close();
			client = null;
		}
	}

	@Override
	public void onError(Exception e) {
		listener.onError(e);
	}

	@Override
	public void onMessage(String msg) {
		listener.onMessage(msg);
	}

	@Override
	public byte[] getHeartbeat() {
		return new QueryPacket().buildBytes();
	}

	@Override
	public byte[] handlePacket(byte[] packet) {
		// Only a login result packet (0/2) with result code 1 at offset 14 is handled here. Every
		// other packet goes to the listener.
		if (packet[1] == 0 && packet[2] == 2 && ByteUtils.readShortAt(packet, 14) == 1) {
			// 登录成功: [14]结果 [16]用户ID [24]令牌长度 [25]令牌；失败（及149提示）由UserOpertHandler广播
			listener.onLoginResult(true, 1,
					ByteUtils.readLongAt(packet, 16),
					StringUtils.decodeBytes(packet, 25, packet[24]));
		} else if (!listener.onPacket(packet)) {
			// 被服务器强制下线
			close();
		}
		// No reply packet is produced here.
		return null;
	}

	@Override
	public void onDisconnect() {
		listener.onDisconnected();
	}
}
