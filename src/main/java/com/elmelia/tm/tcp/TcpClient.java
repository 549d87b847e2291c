/*
 * Keeps one long-lived TCP connection and splits the incoming byte stream into framed packets.
 * connect needs a handler set first; it resolves the host, opens the socket and starts two
 * single-thread schedulers, one running HeartbeatTask and one running ReceiveTask. Each receive
 * appends the bytes it reads to a pending list, and parsePackets moves them into a frame buffer
 * until a full frame goes to handler.handlePacket. A send or read failure calls disconnect, which
 * stops both schedulers, notifies the handler and closes the socket.
 */
package com.elmelia.tm.tcp;

import com.elmelia.tm.utils.ByteUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * TCP客户端类，可以根据配置和事件监听器建立长连接
 * <p>
 * 支持分数据包，自动保持连接
 */
public final class TcpClient {
	private String host;
	private int port;
	private Socket socket = null;
	/**
	 * Written and read by HeartbeatTask to time its sleep.
	 */
	long lastHeartbeatTime = 0;
	/**
	 * Set true only after both streams exist; HeartbeatTask and parsePackets check it.
	 */
	boolean connected = false;
	private ScheduledExecutorService heartbeatExecutor;
	private ScheduledExecutorService readExecutor;
	private DataOutputStream output;
	private DataInputStream input;

	/**
	 * Bytes read but not yet consumed by parsePackets, oldest first.
	 */
	private ArrayList<Byte> dataList = new ArrayList<Byte>();
	/**
	 * The frame being assembled. It survives between reads, so a frame split across reads is
	 * completed later.
	 */
	private ArrayList<Byte> dataListTemp = new ArrayList<Byte>();

	public TcpHandler handler;
	/**
	 * With the default config this is 1 + 2 + 1 + 4 = 8 bytes: marker, user ID, version, body
	 * length.
	 */
	private int headerLength;
	public TcpConfig config = new TcpConfig();

	public TcpClient(String host, int port) {
		this.socket = new Socket();
		this.host = host;
		this.port = port;
	}

	private boolean isConnected() {
		return connected;
	}

	/**
	 * 连接TCP
	 * 
	 * @throws Exception
	 */
	public final void connect() throws Exception {
		if (handler == null) {
			throw new Exception("\u6ca1\u6709\u8bbe\u7f6eTcpHandler!");
		}
		// Computed here, so config changes made before connect take effect in parsing.
		headerLength = config.header.length + config.userIdSize
				+ config.versionSize + config.lengthSize;
		String ip = "";
		try {
			InetAddress[] ads = InetAddress.getAllByName(host);
			if (ads.length > 0) {
				// Only the first resolved address is tried.
				ip = ads[0].getHostAddress();
			}
		} catch (Exception e) {
			handler.onError(e);
			throw new Exception("\u89e3\u6790" + host + "\u5931\u8d25");
		}
		// connectTimeout is in seconds, so the default 10 becomes 10000 ms.
		socket.connect(new InetSocketAddress(ip, port),
				config.connectTimeout * 1000);
		socket.setTcpNoDelay(true);

		input = new DataInputStream(socket.getInputStream());
		output = new DataOutputStream(socket.getOutputStream());
		connected = true;
		startSchedulers();
	}

	private void reconnect(String ip, int port) throws Exception {
		this.host = ip;
		this.port = port;
		connect();
	}

	/**
	 * 发送数据包
	 */
	public final boolean send(byte[] packet) {
		try {
			handler.onMessage("\u5f00\u59cb\u53d1\u9001====>:" + ByteUtils.bytesToHex(packet));
			output.write(packet);
			output.flush();
			handler.onMessage("\u6210\u529f\u53d1\u9001====>:" + ByteUtils.bytesToHex(packet));
			return true;
		} catch (Exception exception) {
			handler.onMessage("\u53d1\u9001\u6570\u636e\u5f02\u5e38===>:");
			handler.onError(exception);
			// Any write failure tears the connection down, so a false return also means the client
			// is now disconnected.
			disconnect();
			return false;
		}
	}

	private void startSchedulers() {
		heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
		// The first heartbeat comes after half the interval (59 s by default). Each later run
		// starts 1 s after the previous one ends, and since HeartbeatTask sleeps about one
		// interval, beats are roughly interval + 1 s apart.
		heartbeatExecutor.scheduleWithFixedDelay(new HeartbeatTask(this),
				config.heartbeatInterval / 2, 1, TimeUnit.SECONDS);
		readExecutor = Executors.newSingleThreadScheduledExecutor();
		// Each receive blocks in read, so the 1 ms delay only spaces successive reads.
		readExecutor.scheduleWithFixedDelay(new ReceiveTask(this), 0, 1,
				TimeUnit.MILLISECONDS);
	}

	public final void receive() {
		try {
			byte[] tempdata = new byte[config.readBufferSize];
			// 接收信息
			int actualReadLength = input.read(tempdata);
			// read returns -1 at end of stream, so a server close lands in the else branch and
			// disconnects.
			if (actualReadLength > 0) {
				// 收到数据
				handler.onMessage("\u6536\u5230\u6570\u636e\u5305"
						+ ByteUtils.bytesToHexWithLength(tempdata,
								actualReadLength));
				for (int i = 0; i < actualReadLength; i++) {
					dataList.add(tempdata[i]);
				}
				try {
					parsePackets();
				} catch (Exception e) {
					// A parsing failure is printed but leaves the connection open.
					System.out.println("\u62c6\u5305\u9519\u8bef\uff01");
				}
			} else {
				// 取得一个已经断开的连接
				handler.onMessage("\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5");
				disconnect();
			}
		} catch (Exception e) {
			// 接收报错出错
			handler.onMessage("\u63a5\u6536\u6570\u636e\u9519\u8bef\uff0c\u65ad\u5f00\u8fde\u63a5\uff1a" + e.toString());
			handler.onError(e);
			disconnect();
		}
	}

	/**
	 * 拆分数据为数据包，通过handler.handlePacket处理
	 */
	private void parsePackets() {
		// Repeats while unread bytes remain, so one read carrying several frames delivers each of
		// them in turn.
		do {
			if (connected) { /* 判断连接是否断开连接了 */
				if (dataList.size() > 0) {
					/*
					 * 这里判断临时数据包还没到消息头的长度 如果没到消息头长度，那么直接把消息加上去就好了。
					 */
					if (dataListTemp.size() < config.header.length) {
						// Moves bytes one at a time until the temp buffer holds as many bytes as
						// the marker, or the input runs out.
						int i = dataListTemp.size();
						while (i < config.header.length) {
							if (dataList.size() > 0) {
								byte temp = dataList.get(0);
								dataList.remove(0);
								dataListTemp.add(temp);
								i++;
							} else {
								break;
							}
						}
						if (dataListTemp.size() != config.header.length) {
							parsePackets();
						} else { // 判断消息头是否符合规范
							// On a mismatched marker byte the oldest buffered byte is dropped and
							// parsing restarts, sliding the marker window forward by one.
							for (int j = 0; j < dataListTemp.size(); j++) {
								if (dataListTemp.get(j) != config.header[j]) {
									dataListTemp.remove(0);
									parsePackets();
								}
							}
						}
					}
				}
			}
			if (connected) {
				/*
				 * 消息头已完整时补齐包头的剩余部分
				 */
				if ((dataList.size() >= (headerLength - config.header.length))
						&& (dataListTemp.size() == config.header.length)) {
					int k = 0;
					while (k < (headerLength - config.header.length)) {
						byte temp = dataList.get(0);
						dataList.remove(0);
						dataListTemp.add(temp);
						k++;
					}
				}
			}

			// 包头不完整时等待更多数据
			if (dataListTemp.size() < headerLength) {
				// The partial header stays in dataListTemp until the next read.
				return;
			}

			// 开始解析数据包
			int j = 0;
			byte[] length = new byte[config.lengthSize];

			int lengthByteBegin = config.header.length
					+ config.userIdSize + config.versionSize;
			while (j < config.lengthSize) {
				length[j] = dataListTemp.get(j + lengthByteBegin)
						.byteValue();
				j++;
			}
			int lengthSign = 0;
			// Combines the four length bytes big-endian: 00 00 01 02 gives 258, so with the
			// default 8-byte header the frame is complete at 266 bytes.
			for (int i = 0; i < 4; i++) {
				int temp = length[i] & 0xFF;
				lengthSign += (temp) << (8 * (3 - i));
			}
			// Counts body bytes already copied by earlier passes, so a body split across reads
			// resumes where it stopped.
			j = dataListTemp.size() - headerLength;
			while (j < lengthSign) {
				if (dataList.size() > 0) { // 数据包尾部还有数据就拷贝到临时包中
					byte temp = dataList.get(0);
					dataList.remove(0);
					dataListTemp.add(temp);
					j++;
				} else {
					break;
				}
			}
			if (dataListTemp.size() - headerLength == lengthSign) { // 表示消息包完整

				byte[] tmpBuffer = new byte[dataListTemp.size()];
				for (int i = 0; i < dataListTemp.size(); i++) {// 复制一段
					tmpBuffer[i] = dataListTemp.get(i);
				}

				// Cleared before handlePacket runs, so the next frame starts fresh even if
				// handling throws.
				dataListTemp.clear();
				if (handler != null) {
					handler.onMessage("\u89e3\u6790\u51fa\u6570\u636e\u5305\uff1a"
							+ ByteUtils.bytesToHex(tmpBuffer));
					try {
						handler.handlePacket(tmpBuffer);
					} catch (Exception e) {
						handler.onMessage("\u5904\u7406\u6570\u636e\u5305\u9519\u8bef\uff1a"
								+ ByteUtils.bytesToHexWithLength(
										tmpBuffer, tmpBuffer.length));
						// A handler exception is reported but does not close the connection.
						handler.onError(e);
					}
				}
			}
		} while (dataList.size() > 0);

	}

	/**
	 * 断开连接
	 */
	private void disconnect() {
		// Differs from close only in calling handler.onDisconnect before the shutdown.
		connected = false;
		if (heartbeatExecutor != null) {
			heartbeatExecutor.shutdownNow();
			heartbeatExecutor = null;
		}
		if (readExecutor != null) {
			readExecutor.shutdownNow();
			readExecutor = null;
		}
		if (handler != null) {
			handler.onDisconnect();

		}
		close();
	}

	/**
	 * 关闭连接
	 */
	public final void close() {
		connected = false;
		if (heartbeatExecutor != null) {
			heartbeatExecutor.shutdownNow();
			heartbeatExecutor = null;
		}

		if (readExecutor != null) {
			readExecutor.shutdownNow();
			readExecutor = null;
		}
		if (socket != null) {
			try {
				if (!socket.isInputShutdown()) {
					socket.shutdownInput();
					input = null;
				}

				if (!socket.isOutputShutdown()) {
					socket.shutdownOutput();
					output = null;
				}
				socket.close();
			} catch (Exception e) {
			}
			// Dropping the buffered bytes keeps a partial frame from a dead connection out of the
			// next one.
			dataList.clear();
			dataListTemp.clear();
			socket = null;
		}
	}
}
