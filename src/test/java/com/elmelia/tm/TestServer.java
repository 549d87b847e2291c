package com.elmelia.tm;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elmelia.tm.activities.LoginActivity;
import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import tmstub.BackendStandIn;

/**
 * 测试用：启动一次后端替身（空闲端口），用系统属性把应用指向它；并通过应用自己的界面注册/登录用户
 */
public final class TestServer {
	private static BackendStandIn server;
	private static final AtomicInteger PHONES = new AtomicInteger();

	private TestServer() {
	}

	public static synchronized BackendStandIn get() throws Exception {
		if (server == null) {
			server = BackendStandIn.start(0, 0);
			System.setProperty("tm.api.url", "http://127.0.0.1:" + server.httpPort());
			System.setProperty("tm.tcp.host", "127.0.0.1");
			System.setProperty("tm.tcp.port", String.valueOf(server.tcpPort()));
		}
		return server;
	}

	/** 本JVM中未用过的手机号 */
	public static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000L);
	}

	/** 运行主线程消息直到条件成立（最多30秒） */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/** 已取过的替身日志行 */
	private static final java.util.Set<Integer> TAKEN = new java.util.HashSet<Integer>();

	/** 替身日志中该手机号还没取过的最新短信验证码，等它出现 */
	public static String smsCode(final String phone) throws Exception {
		final String[] code = new String[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				List<String> log = get().log();
				for (int i = log.size() - 1; i >= 0; i--) {
					String line = log.get(i);
					int at = line.indexOf("SMS code for " + phone + ": ");
					if (at >= 0) {
						if (TAKEN.add(i)) {
							code[0] = line.substring(at + phone.length() + 15).trim();
						}
						break;
					}
				}
				return code[0] != null;
			}
		});
		return code[0];
	}

	/**
	 * 从登录界面进入注册界面注册（等注册界面关闭），再在登录界面登录；返回登录后的登录界面（已打开主界面）
	 */
	public static LoginActivity registerAndLogin(String phone, String pwd) throws Exception {
		get();
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.ensureDeviceId(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Intent intent = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
		android.app.Activity register = Robolectric.buildActivity(
				com.elmelia.tm.activities.RegisterActivity.class, intent).setup().get();
		text(register, R.id.edt_tel, phone);
		text(register, R.id.edt_name, "测试" + phone.substring(7));
		text(register, R.id.edt_pwd, pwd);
		text(register, R.id.edt_confire_pwd, pwd);
		register.findViewById(R.id.btn_checkcode).performClick();
		text(register, R.id.edt_checkcode, smsCode(phone));
		register.findViewById(R.id.btn_submit).performClick();
		waitFor(register::isFinishing);
		// 登录界面打开时可能还填着上次的帐号：按刚注册的帐号填好表单
		text(login, R.id.edt_account, phone);
		text(login, R.id.edt_password, pwd);
		return login(login);
	}

	/** 在登录界面点登录，等到打开主界面 */
	public static LoginActivity login(final LoginActivity login) throws Exception {
		org.robolectric.Shadows.shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity();
				return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		return login;
	}

	/**
	 * 界面动作 action 发往 path 的第一个请求：首行为方法和地址，第二行为正文。请求由一个只记录、
	 * 一律回答失败的回环服务接收，动作结束后应用仍指向替身
	 */
	public static String request(String path, Runnable action) throws Exception {
		final List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<String>();
		com.sun.net.httpserver.HttpServer recorder = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext(path, ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] body = "{\"Status\":0}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		recorder.start();
		String api = System.getProperty("tm.api.url");
		System.setProperty("tm.api.url", "http://127.0.0.1:" + recorder.getAddress().getPort());
		try {
			action.run();
			waitFor(() -> !seen.isEmpty());
		} finally {
			System.setProperty("tm.api.url", api);
			recorder.stop(0);
		}
		return seen.get(0);
	}

	public static void text(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
