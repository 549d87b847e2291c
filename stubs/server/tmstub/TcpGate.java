/*
 * Backend stand-in for tests (not the real service): the TCP side. Frames are
 * 0xFE, service, command, sequence, 4-byte big-endian payload length, payload (protocol.md B.0).
 * Service 0 is the session (0/3 login -> 0/2 result, 0/2 heartbeat);
 * services 1-6 go to SocialOps, TaskOps and UserOps; their answers and the pushes to other
 * online users leave after the store's lock is released.
 */
package tmstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TcpGate implements Runnable {

	/** One client connection; user is 0 until it has logged in. */
	static final class Conn {
		final Socket socket;
		final OutputStream out;
		long user;
		String device = "", token;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void write(byte[] frame) {
			synchronized (this) {
				try {
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					// the client went away; its reader ends the session
				}
			}
		}
	}

	/** What one packet does: the sender, its sequence byte, and the frames to send afterwards. */
	static final class Ctx {
		final Conn from;
		final Store.User me;
		final byte[] f;
		final List<Object[]> out = new ArrayList<Object[]>();

		Ctx(Conn from, Store.User me, byte[] f) {
			this.from = from;
			this.me = me;
			this.f = f;
		}

		/** Result to the sender: [3] echoed sequence, [14..15] code, extra fields from 16. */
		void result(int cmd, int code, byte[] extra) {
			out.add(new Object[] { from, frame(f[1], cmd, f[3], code, extra) });
		}

		void result(int cmd, int code) {
			result(cmd, code, new byte[0]);
		}

		/** Push to another user (only if online): fields from 14. */
		void push(long user, int cmd, byte[] body) {
			if (user > 0 && user != me.id) {
				out.add(new Object[] { user, frame(f[1], cmd, 0, body) });
			}
		}

		void pushAll(Iterable<Long> users, int cmd, byte[] body) {
			for (Long u : users) {
				push(u, cmd, body);
			}
		}
	}

	final Store store;
	final ServerSocket serverSocket;
	final Map<Long, Conn> online = new LinkedHashMap<Long, Conn>();
	final List<Conn> conns = new ArrayList<Conn>();
	private final SocialOps social;
	private final TaskOps taskOps;
	private final UserOps userOps;

	TcpGate(Store store, int port) throws IOException {
		this.store = store;
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.social = new SocialOps(store);
		this.taskOps = new TaskOps(store);
		this.userOps = new UserOps(store);
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Conn c = new Conn(serverSocket.accept());
				synchronized (store) {
					conns.add(c);
				}
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(c);
					}
				}, "tmstub-tcp");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// ignore
		}
		synchronized (store) {
			for (Conn c : conns) {
				close(c);
			}
		}
	}

	private static void close(Conn c) {
		try {
			c.socket.close();
		} catch (IOException e) {
			// ignore
		}
	}

	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				byte[] head = new byte[8];
				in.readFully(head);
				if ((head[0] & 0xFF) != 0xFE) {
					store.log("tcp: bad frame start, closing");
					break;
				}
				int len = ((head[4] & 0xFF) << 24) | ((head[5] & 0xFF) << 16) | ((head[6] & 0xFF) << 8) | (head[7] & 0xFF);
				byte[] f = new byte[8 + len];
				System.arraycopy(head, 0, f, 0, 8);
				in.readFully(f, 8, len);
				handle(c, f);
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			synchronized (store) {
				conns.remove(c);
				if (c.user > 0 && online.get(c.user) == c) {
					online.remove(c.user);
					store.log("tcp: user " + c.user + " offline");
				}
			}
			close(c);
		}
	}

	private void handle(Conn c, byte[] f) {
		List<Object[]> out;
		synchronized (store) {
			if (f[1] == 0) {
				out = session(c, f);
			} else {
				Store.User me = c.user > 0 && store.tokens.containsKey(c.token) ? store.users.get(c.user) : null;
				if (me == null) {
					store.log("tcp: " + f[1] + "/" + f[2] + " before login, ignored");
					return;
				}
				Ctx ctx = new Ctx(c, me, f);
				try {
					switch (f[1]) {
					case 1:
						social.group(ctx);
						break;
					case 2:
						social.friend(ctx);
						break;
					case 3:
					case 5:
						taskOps.handle(ctx);
						break;
					case 4:
					case 6:
						userOps.handle(ctx);
						break;
					default:
						break;
					}
				} catch (RuntimeException e) {
					// a short or malformed body: answer like the real service, with a failure code
					store.log("tcp: " + f[1] + "/" + f[2] + " from " + me.id + " failed: " + e);
					ctx.out.clear();
					if (resultCmd(f[1], f[2]) > 0) {
						ctx.result(resultCmd(f[1], f[2]), 5, new byte[8]);
					}
				}
				out = ctx.out;
			}
			store.log("tcp: " + f[1] + "/" + f[2] + " from " + (c.user > 0 ? "user " + c.user : "guest") + " -> "
					+ out.size() + " frame(s)");
		}
		for (Object[] o : out) {
			Conn to = o[0] instanceof Conn ? (Conn) o[0] : null;
			if (to == null) {
				synchronized (store) {
					to = online.get((Long) o[0]);
				}
			}
			if (to != null) {
				to.write((byte[]) o[1]);
				if (o.length > 2) {
					try {
						to.socket.shutdownOutput();
					} catch (IOException e) {
						// already closed
					}
				}
			}
		}
	}

	/** Result command of each request (the pairing of protocol.md B.3-B.8). */
	static int resultCmd(int svc, int cmd) {
		switch (svc) {
		case 1:
		case 2:
		case 3:
			return svc == 3 && cmd == 9 ? -1 : 2 * cmd - 1;
		case 5:
			return cmd == 8 ? -1 : cmd == 2 ? 3 : cmd == 4 ? 5 : cmd == 6 ? 9 : cmd == 7 ? 11 : 1;
		case 6:
			return cmd == 3 ? 4 : cmd == 4 ? 5 : cmd == 5 ? 7 : cmd == 6 ? 9 : cmd;
		default:
			return 1;
		}
	}

	/** Service 0: 0/3 login; anything else (0/2 heartbeat) is taken silently. */
	private List<Object[]> session(Conn c, byte[] f) {
		List<Object[]> out = new ArrayList<Object[]>();
		if (f[2] == 3) {
			int nameLen = f[8] & 0xFF, extraLen = f[9] & 0xFF;
			String device = new String(f, 11, 32, StandardCharsets.UTF_8).replace("\0", "").trim();
			String account = str(f, 45, nameLen);
			String pwd = str(f, 45 + nameLen, extraLen);
			Store.User u = store.userByPhone(account);
			int code = u == null ? 3 : !u.password.equals(pwd) ? 4 : 1;
			if (code != 1) {
				store.log("login " + account + " refused: " + (code == 3 ? "no account" : "wrong password"));
				out.add(new Object[] { c, frame(0, 2, f[3], code, bytes().l(0).b(0).done()) });
				return out;
			}
			Conn old = online.get(u.id);
			String token = null;
			if (old != null && old != c && !old.device.equals(device)) {
				// the same account from another device: the first one is told to log out (0/4)
				store.tokens.remove(old.token);
				old.user = 0;
				out.add(new Object[] { old, frame(0, 4, 0, new byte[0]), "close" });
				store.log("login " + account + " from device " + device + " kicks device " + old.device);
			} else if (old != null && old.device.equals(device) && store.tokens.containsKey(old.token)) {
				token = old.token; // a repeated login of the same device keeps its token
			}
			if (token == null && c.token != null && c.user == u.id && store.tokens.containsKey(c.token)) {
				token = c.token;
			}
			if (token == null) {
				token = store.newToken();
				store.tokens.put(token, u.id);
			}
			c.user = u.id;
			c.device = device;
			c.token = token;
			online.put(u.id, c);
			store.log("login " + account + " ok: user " + u.id + " device " + device);
			byte[] tok = token.getBytes(StandardCharsets.UTF_8);
			out.add(new Object[] { c, frame(0, 2, f[3], 1, bytes().l(u.id).b(tok.length).raw(tok).done()) });
		}
		return out;
	}

	// ---------------------------------------------------------------- frames and fields

	/** Result frame: header, 6-byte server time, [14..15] code, extra. */
	static byte[] frame(int svc, int cmd, int seq, int code, byte[] extra) {
		return frame(svc, cmd, seq, bytes().s(code).raw(extra).done());
	}

	/** Frame with the 6-byte server time at 8 and body from 14 (at least 16 bytes in all). */
	static byte[] frame(int svc, int cmd, int seq, byte[] body) {
		int len = 6 + Math.max(body.length, 2);
		byte[] f = new byte[8 + len];
		f[0] = (byte) 0xFE;
		f[1] = (byte) svc;
		f[2] = (byte) cmd;
		f[3] = (byte) seq;
		f[4] = (byte) (len >>> 24);
		f[5] = (byte) (len >>> 16);
		f[6] = (byte) (len >>> 8);
		f[7] = (byte) len;
		System.arraycopy(time(new Date()), 0, f, 8, 6);
		System.arraycopy(body, 0, f, 14, body.length);
		return f;
	}

	static byte[] time(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return new byte[] { (byte) (cal.get(Calendar.YEAR) % 100), (byte) (cal.get(Calendar.MONTH) + 1),
				(byte) cal.get(Calendar.DATE), (byte) cal.get(Calendar.HOUR_OF_DAY), (byte) cal.get(Calendar.MINUTE),
				(byte) cal.get(Calendar.SECOND) };
	}

	/** The app's 6-byte date (yy MM dd HH mm ss); all zeros is no date. */
	static Date date(byte[] f, int off) {
		boolean zero = true;
		for (int i = 0; i < 6; i++) {
			zero &= f[off + i] == 0;
		}
		if (zero) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2000 + f[off], f[off + 1] - 1, f[off + 2], f[off + 3], f[off + 4], f[off + 5]);
		return cal.getTime();
	}

	static long l(byte[] f, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (f[off + i] & 0xFF);
		}
		return v;
	}

	/** Two-byte length; the app casts some lengths through a byte, so a negative one keeps its low byte. */
	static int s(byte[] f, int off) {
		short v = (short) (((f[off] & 0xFF) << 8) | (f[off + 1] & 0xFF));
		return v < 0 ? v & 0xFF : v;
	}

	static String str(byte[] f, int off, int len) {
		return new String(f, off, len, StandardCharsets.UTF_8);
	}

	static Bytes bytes() {
		return new Bytes();
	}

	static final class Bytes {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Bytes l(long v) {
			for (int i = 7; i >= 0; i--) {
				b.write((int) (v >>> (8 * i)));
			}
			return this;
		}

		Bytes s(int v) {
			b.write(v >>> 8);
			b.write(v);
			return this;
		}

		Bytes b(int v) {
			b.write(v);
			return this;
		}

		Bytes raw(byte[] x) {
			b.write(x, 0, x.length);
			return this;
		}

		byte[] done() {
			return b.toByteArray();
		}
	}

	/** Reads the variable fields of a packet one after the other. */
	static final class Reader {
		private final byte[] f;
		private int pos;

		Reader(byte[] f, int pos) {
			this.f = f;
			this.pos = pos;
		}

		String next(int len) {
			String s = str(f, pos, len);
			pos += len;
			return s;
		}
	}
}
