/*
 * Backend stand-in for tests (not the real service): one JDK-only program on loopback with an
 * HTTP listener (com.sun.net.httpserver) and a TCP listener (ServerSocket), its state in memory.
 * It serves every HTTP path and TCP packet the app uses (shared/notes/protocol.md); SMS codes go to
 * its log as "SMS code for <phone>: <code>".
 *
 * Start command (from the project root, after a Maven test-compile):
 *   java -cp target/test-classes tmstub.BackendStandIn [httpPort] [tcpPort]     (default 8080 9090)
 * or on its own:
 *   javac -d /tmp/srv stubs/server/tmstub/*.java && java -cp /tmp/srv tmstub.BackendStandIn
 * The app finds it through the system properties tm.api.url=http://127.0.0.1:<httpPort>,
 * tm.tcp.host=127.0.0.1 and tm.tcp.port=<tcpPort>.
 */
package tmstub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public final class BackendStandIn {
	private final Store store = new Store(this);
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer http;
	private ExecutorService httpThreads;
	private TcpGate tcp;

	private BackendStandIn() {
	}

	/** Starts both listeners on 127.0.0.1; a port of 0 takes a free one. */
	public static BackendStandIn start(int httpPort, int tcpPort) {
		BackendStandIn s = new BackendStandIn();
		try {
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
			s.http.createContext("/", new HttpApi(s.store, s));
			s.httpThreads = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "tmstub-http");
				t.setDaemon(true);
				return t;
			});
			s.http.setExecutor(s.httpThreads);
			s.http.start();
			s.tcp = new TcpGate(s.store, tcpPort);
			Thread accept = new Thread(s.tcp, "tmstub-accept");
			accept.setDaemon(true);
			accept.start();
		} catch (IOException e) {
			s.stop();
			throw new IllegalStateException("backend stand-in could not start", e);
		}
		s.addLog("backend stand-in: http 127.0.0.1:" + s.httpPort() + ", tcp 127.0.0.1:" + s.tcpPort());
		return s;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int tcpPort() {
		return tcp.serverSocket.getLocalPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			httpThreads.shutdownNow();
		}
		if (tcp != null) {
			tcp.stop();
		}
	}

	/** The log lines so far (also printed to stdout). */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/**
	 * Offers a newer app version through /api/CheckVersion (forced: the app must update) and serves
	 * its package at /File/Download?name=tm-<versionCode>.apk.
	 */
	public void setLatestVersion(int versionCode, String versionName, boolean forced, String notes, byte[] apk) {
		synchronized (store) {
			store.latestCode = versionCode;
			store.latestName = versionName;
			store.latestForced = forced;
			store.latestNotes = notes;
			store.files.put("tm-" + versionCode + ".apk", apk);
		}
	}

	void addLog(String line) {
		log.add(line);
		System.out.println("[tmstub] " + line);
	}

	public static void main(String[] args) throws InterruptedException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
		BackendStandIn s = start(httpPort, tcpPort);
		System.out.println("tm.api.url=http://127.0.0.1:" + s.httpPort() + " tm.tcp.host=127.0.0.1 tm.tcp.port="
				+ s.tcpPort());
		Thread.currentThread().join();
	}
}
