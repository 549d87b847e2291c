package com.elmelia.tm.tcp;

/**
 * TCP事件监听器
 */
public interface TcpEventListener {

	/**
	 * 返回配置对象
	 */
	public TcpConfig getConfig();

	/**
	 * 有错误之后回调
	 */
	public void onError(Exception e);

	/**
	 * 有调试信息时候回调
	 */
	public void onMessage(String msg);

	/**
	 * 登录结果回调
	 * 
	 * @param success
	 *            是否登录成功
	 * @param resultCode
	 *            结果码
	 * @param userID
	 *            用户ID
	 * @param token
	 *            登录令牌
	 */
	public void onLoginResult(boolean success, int resultCode, long userID,
			String token);

	/**
	 * 返回数据包 返回为True处理完后保持连接 为False断开连接
	 */
	public boolean onPacket(byte[] packet);

	/**
	 * 连接断开时候回调
	 */
	public void onDisconnected();

	/**
	 * 登录失败出错
	 */
	public void onLoginError();

	/**
	 * 连接超时返回未发送成功的数据包
	 */
	public void onTimeout(byte[] packet);

}
