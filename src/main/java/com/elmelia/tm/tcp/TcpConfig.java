package com.elmelia.tm.tcp;

/**
 * TCP配置类
 */
public final class TcpConfig {

	/**
	 * 连接超时，默认10秒
	 */
	public int connectTimeout = 10;

	/**
	 * 分包数据头，默认0xFE
	 */
	public byte[] header = { (byte) 0xFE};

	/**
	 * 消息类型字节
	 */
	public byte[] messageType = {0, 1};

	/**
	 * 包头中用户ID部分的字节数，默认2
	 */
	public int userIdSize = 2;

	/**
	 * 包头中版本部分的字节数，默认1
	 */
	public int versionSize = 1;

	/**
	 * 数据包内容长度字节数，默认4
	 */
	public int lengthSize = 4;

	/**
	 * 读缓冲区大小，默认1024
	 */
	public int readBufferSize = 1024;

	/**
	 * 发送HeartBeat的间隔，默认118秒
	 */
	public int heartbeatInterval = 118;

}
