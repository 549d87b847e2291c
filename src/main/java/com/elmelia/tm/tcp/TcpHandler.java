package com.elmelia.tm.tcp;

/**
 * TCP连接的处理类
 */
public interface TcpHandler {

	/**
	 * 有错误之后回调
	 */
	public void onError(Exception e);

	/**
	 * 有调试信息时候回调
	 */
	public void onMessage(String msg);

	/**
	 * 返回心跳包，为null时不发送
	 */
	public byte[] getHeartbeat();

	/**
	 * 处理解析出的数据包
	 */
	public byte[] handlePacket(byte[] packet);

	/**
	 * 连接断开时候回调
	 */
	public void onDisconnect();

}
