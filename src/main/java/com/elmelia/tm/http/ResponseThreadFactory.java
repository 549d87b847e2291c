package com.elmelia.tm.http;

import java.util.concurrent.ThreadFactory;

/**
 * 处理请求结果的后台线程（守护线程，不妨碍进程退出）
 */
final class ResponseThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable r) {
		// All threads share the one name "http-response"; it is not numbered.
		Thread thread = new Thread(r, "http-response");
		thread.setDaemon(true);
		return thread;
	}
}
