/*
 * Backend stand-in for tests (not the real service): TCP service 4 (own profile: 1 name,
 * 2 e-mail, 3 phone with its SMS code, 4 avatar file) and service 6 (calendars: create, rename,
 * show flag, share, stop sharing, default), with results and pushes (protocol.md B.6, B.8).
 */
package tmstub;

import static tmstub.TcpGate.bytes;
import static tmstub.TcpGate.l;
import static tmstub.TcpGate.s;
import static tmstub.TcpGate.str;

import java.util.Date;

import tmstub.Store.Cal;
import tmstub.Store.Share;
import tmstub.Store.User;
import tmstub.TcpGate.Ctx;

final class UserOps {
	private final Store st;

	UserOps(Store st) {
		this.st = st;
	}

	void handle(Ctx c) {
		if (c.f[1] == 4) {
			profile(c);
		} else {
			calendar(c);
		}
	}

	private void profile(Ctx c) {
		byte[] f = c.f;
		int status = f[8];
		User me = c.me;
		int code = 1;
		if (status == 3) {
			int codeLen = f[9] & 0xFF;
			String sms = str(f, 11, codeLen), phone = str(f, 11 + codeLen, f[10] & 0xFF);
			User other = st.userByPhone(phone);
			code = !phone.matches("1\\d{10}") ? 133 : phone.equals(me.tel) ? 137 : other != null ? 134
					: !sms.equals(st.smsCodes.get("3:" + phone)) ? 124 : 1;
			if (code == 1) {
				st.smsCodes.remove("3:" + phone);
				me.tel = phone;
			}
		} else {
			String text = str(f, 10, f[9] & 0xFF).trim();
			if (status == 1) {
				code = text.isEmpty() ? 114 : text.length() > 16 ? 119 : 1;
				if (code == 1) {
					me.name = text;
				}
			} else if (status == 2) {
				code = !text.matches("[^@\\s]+@[^@\\s]+") ? 131 : text.equals(me.email) ? 136 : 1;
				for (User u : st.users.values()) {
					if (u != me && text.equals(u.email)) {
						code = 132;
					}
				}
				if (code == 1) {
					me.email = text;
					me.activeEmail = 0;
					st.log("activation mail to " + text + " for user " + me.id);
				}
			} else if (status == 4) {
				code = st.files.containsKey(text) ? 1 : 143;
				if (code == 1) {
					me.photo = text;
				}
			} else {
				code = 5;
			}
		}
		if (code == 1) {
			me.edt = new Date();
		}
		st.log("profile change " + status + " of user " + me.id + ": " + code);
		c.result(1, code, new byte[] { (byte) status });
	}

	private void calendar(Ctx c) {
		byte[] f = c.f;
		if (f[2] == 1) {
			String name = str(f, 9, f[8] & 0xFF).trim();
			if (name.isEmpty()) {
				c.result(1, 24, new byte[8]);
				return;
			}
			Cal cal = st.newCalendar(c.me.id, name);
			st.log("calendar " + cal.id + " '" + name + "' created by " + c.me.id);
			c.result(1, 1, bytes().l(cal.id).done());
			return;
		}
		int resultCmd = TcpGate.resultCmd(6, f[2]);
		Cal cal = st.cals.get(l(f, 8));
		if (cal == null || cal.state == 0) {
			c.result(resultCmd, 26);
			return;
		}
		if (f[2] == 5) {
			unshare(c, cal, l(f, 16));
			return;
		}
		if (cal.owner != c.me.id) {
			c.result(resultCmd, 39);
			return;
		}
		switch (f[2]) {
		case 2:
			String name = str(f, 17, f[16] & 0xFF).trim();
			if (name.isEmpty()) {
				c.result(2, 24);
				return;
			}
			cal.name = name;
			cal.edt = new Date();
			c.result(2, 1);
			for (Share s : st.shares) {
				if (s.calendar == cal.id && s.state > 0) {
					c.push(s.user, 3, bytes().l(cal.id).done());
				}
			}
			break;
		case 3:
			cal.isShow = f[16];
			cal.edt = new Date();
			c.result(4, 1);
			break;
		case 4:
			share(c, cal, f[16], str(f, 19, s(f, 17)));
			break;
		case 6:
			c.me.defaultCalendar = cal.id;
			cal.edt = new Date();
			c.result(9, 1);
			break;
		default:
			break;
		}
	}

	/** 6/4: [16] permission 1 detail / 2 show only / 3 edit, then "id;id". */
	private void share(Ctx c, Cal cal, int right, String label) {
		int code = right < 1 || right > 3 ? 5 : 1;
		java.util.List<Long> ids = Store.parseIds(label);
		for (Long id : ids) {
			code = id == c.me.id ? 34 : !st.users.containsKey(id) ? 33 : code;
		}
		if (ids.isEmpty() || code != 1) {
			c.result(5, ids.isEmpty() ? 33 : code);
			return;
		}
		for (Long id : ids) {
			Share s = st.share(cal.id, id);
			if (s == null) {
				s = new Share();
				s.id = st.newId();
				s.calendar = cal.id;
				s.user = id;
				st.shares.add(s);
			}
			s.state = right;
			s.edt = new Date();
		}
		st.log("calendar " + cal.id + " shared by " + c.me.id + " to " + ids + " with right " + right);
		c.result(5, 1);
		c.pushAll(ids, 6, bytes().l(cal.id).done());
	}

	/** 6/5: the owner stops sharing with a user (or that user drops the calendar). */
	private void unshare(Ctx c, Cal cal, long user) {
		Share s = st.share(cal.id, user);
		if (cal.owner != c.me.id && user != c.me.id) {
			c.result(7, 39);
			return;
		}
		if (s == null || s.state == 0) {
			c.result(7, 33);
			return;
		}
		s.state = 0;
		s.edt = new Date();
		st.log("calendar " + cal.id + " no longer shared to " + user);
		c.result(7, 1);
		c.push(user == c.me.id ? cal.owner : user, 8, bytes().l(cal.id).done());
	}
}
