/*
 * Backend stand-in for tests (not the real service): every HTTP path the app calls, answered
 * from the store. Parameters are read from the query, a form body or a multipart body, with
 * names in any case; the user is the owner of the token (Stoken / stoken) and must match the
 * id / uid sent with it.
 */
package tmstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import tmstub.Store.Cal;
import tmstub.Store.Contact;
import tmstub.Store.Group;
import tmstub.Store.Member;
import tmstub.Store.Rel;
import tmstub.Store.Reply;
import tmstub.Store.Share;
import tmstub.Store.SysMsg;
import tmstub.Store.Task;
import tmstub.Store.User;

final class HttpApi implements HttpHandler {

	/** One request: its path and parameters (case-insensitive names), plus uploaded files. */
	static final class Req {
		String path;
		final Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, byte[]> files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);

		String get(String... names) {
			for (String n : names) {
				if (p.get(n) != null) {
					return p.get(n);
				}
			}
			return "";
		}

		long num(String... names) {
			try {
				return Long.parseLong(get(names).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private final Store st;
	private final BackendStandIn server;

	HttpApi(Store st, BackendStandIn server) {
		this.st = st;
		this.server = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = parse(ex);
			Object answer;
			synchronized (st) {
				answer = route(r);
			}
			st.log("http " + r.path + " -> " + (answer == null ? "404"
					: answer instanceof byte[] ? ((byte[]) answer).length + " bytes" : abbreviate((String) answer)));
			byte[] body = answer == null ? "not found".getBytes(StandardCharsets.UTF_8)
					: answer instanceof byte[] ? (byte[]) answer : ((String) answer).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", r.path.toLowerCase().startsWith("/about/") ? "text/html; charset=utf-8"
					: answer instanceof String ? "application/json; charset=utf-8" : "application/octet-stream");
			ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (RuntimeException e) {
			st.log("http " + ex.getRequestURI().getPath() + " failed: " + e);
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static String abbreviate(String s) {
		return s.length() > 200 ? s.substring(0, 200) + "..." : s;
	}

	/** The about page that AboutUsActivity shows in its WebView. */
	private static final String ABOUT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
			+ "<body><h1>事务管家</h1><p>事务管家帮您安排任务和日程：给自己或他人布置任务、抄送相关的人，"
			+ "在日历上安排日程，用文字、图片和语音回复，管理联系人、好友和群组。</p></body></html>";

	private Object route(Req r) {
		String path = r.path.toLowerCase();
		switch (path) {
		case "/about/indexbyphone":
			return ABOUT;
		case "/api/getverificationcode":
			return smsCode(r);
		case "/api/registeruser":
			return register(r);
		case "/api/findpwd":
			return findPassword(r);
		case "/api/checkversion":
			return checkVersion(r);
		case "/file/download":
			return download(r);
		default:
			break;
		}
		User me = auth(r);
		if (me == null) {
			return path.startsWith("/api/") || path.equals("/file/upload") ? Store.fail(2, "token错误") : null;
		}
		switch (path) {
		case "/api/getuserinfo":
			return userInfo(me);
		case "/api/setusersettings":
			return settings(r, me);
		case "/api/editpwd":
			return editPassword(r, me);
		case "/api/sendfeedback":
			return feedback(r, me);
		case "/file/upload":
			return upload(r, me);
		case "/api/delattachment":
			return deleteAttachment(r, me);
		case "/api/initevents":
			return events(TaskOps.visibleTo(st, me.id), me.id);
		case "/api/initshareevents":
			return sharedEvents(r, me);
		case "/api/geteventreplybyid":
			return reply(r, me);
		case "/api/initmymanagecalendars":
			return calendars(me);
		case "/api/getcalendarinfo":
			return calendarInfo(r, me);
		case "/api/initfriends":
			return friends(me);
		case "/api/searchnearbyuserinfos":
			return nearby(r, me);
		case "/api/setfootprint":
			me.lat = Double.valueOf(r.get("lat"));
			me.lng = Double.valueOf(r.get("lng"));
			return Store.ok(null);
		case "/api/initsysrecords":
			return sysRecords(me);
		case "/api/setsysrecordhasread":
			return sysRecordsRead(r, me);
		case "/api/setsysrecord":
			return setSysRecord(r, me);
		case "/api/initinfogroups":
			return contacts(me);
		case "/api/setinfogroup":
			return uploadContacts(r, me);
		case "/api/initgroups":
			return groups(me);
		case "/api/searchgrouplist":
			return searchGroups(r);
		case "/api/getgroupinfo":
			return groupInfo(r, me);
		case "/api/getgroupmembers":
			return groupMembers(r, me);
		default:
			return null;
		}
	}

	/** The token's user, if the id / uid sent with it (when any) is that user's. */
	private User auth(Req r) {
		Long id = st.tokens.get(r.get("stoken"));
		if (id == null) {
			return null;
		}
		String claimed = r.get("uid", "id");
		if (!claimed.isEmpty() && !claimed.equals(String.valueOf(id))) {
			return null;
		}
		return st.users.get(id);
	}

	// ---------------------------------------------------------------- account

	private String smsCode(Req r) {
		String phone = r.get("Account").trim(), type = r.get("Type");
		if (type.isEmpty()) {
			type = "3";
		}
		User u = st.userByPhone(phone);
		if (!phone.matches("1\\d{10}")) {
			return Store.fail(20, "手机号格式不正确");
		}
		if (type.equals("1") && u != null) {
			return Store.fail(123, "该手机号已注册");
		}
		if (type.equals("2") && u == null) {
			return Store.fail(3, "账号不存在");
		}
		if (type.equals("3") && u != null) {
			return Store.fail(134, "该手机号已被使用");
		}
		String code = st.randomDigits(6);
		st.smsCodes.put(type + ":" + phone, code);
		st.log("SMS code for " + phone + ": " + code);
		return Store.env(1, 0, "验证码已发送", null);
	}

	private String register(Req r) {
		String phone = r.get("Account").trim(), name = r.get("Name").trim(), pwd = r.get("Password");
		String code = r.get("CheckCode").trim();
		int error = !phone.matches("1\\d{10}") ? 20 : name.isEmpty() ? 114 : name.length() > 16 ? 119
				: pwd.length() < 6 ? 120 : st.userByPhone(phone) != null ? 123
						: !code.equals(st.smsCodes.get("1:" + phone)) ? 124 : 0;
		if (error != 0) {
			st.log("register " + phone + " refused: " + error);
			return Store.fail(error, "注册失败");
		}
		st.smsCodes.remove("1:" + phone);
		// a phone already named on tasks or events takes that person's account over
		User u = st.personByPhone(phone, name);
		u.name = name;
		u.password = pwd;
		u.defaultCalendar = st.newCalendar(u.id, "默认日历").id;
		st.log("registered user " + u.id + " " + phone + " " + name);
		return Store.env(1, 0, "注册成功", null);
	}

	private String findPassword(Req r) {
		String phone = r.get("account").trim(), pwd = r.get("password");
		User u = st.userByPhone(phone);
		int error = u == null ? 3 : !r.get("checkCode").trim().equals(st.smsCodes.get("2:" + phone)) ? 124
				: pwd.length() < 6 || pwd.length() > 16 ? 120 : 0;
		if (error != 0) {
			return Store.fail(error, "找回密码失败");
		}
		st.smsCodes.remove("2:" + phone);
		u.password = pwd;
		st.log("password of " + phone + " reset");
		return Store.env(1, 0, "密码已重置", null);
	}

	private String editPassword(Req r, User me) {
		String old = r.get("oldPwd");
		String pwd = r.get("newPwd");
		if (!old.equals(me.password)) {
			return Store.fail(130, "原密码错误");
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			return Store.fail(129, "新密码长度不对");
		}
		me.password = pwd;
		st.log("password of user " + me.id + " changed");
		return Store.env(1, 0, "密码已修改", null);
	}

	private String userInfo(User me) {
		Cal cal = st.cals.get(me.defaultCalendar);
		Map<String, Object> setting = Json.obj("IsShowMsg", me.showMsg, "IsDND", me.dnd, "AlertType", me.alertType,
				"AlertDT", me.alertDT, "DNDStartTime", me.dndStart, "DNDEndTime", me.dndEnd, "StartWeekDay",
				me.weekStart, "CalendarID", me.defaultCalendar, "CalendarName", cal == null ? "" : cal.name,
				"IsOpenP", me.openP);
		return Store.ok(Json.obj("ID", me.id, "Account", me.account, "Name", me.name, "Photo", me.photo, "Email",
				me.email, "Tel", me.tel, "EDT", me.edt, "IsActiveEmail", me.activeEmail, "UserSetting", setting));
	}

	private String settings(Req r, User me) {
		me.alertDT = time(r.get("at"));
		me.alertType = (int) r.num("t");
		me.showMsg = (int) r.num("ism");
		me.dnd = (int) r.num("isd");
		me.dndStart = time(r.get("st"));
		me.dndEnd = time(r.get("et"));
		me.weekStart = (int) r.num("swd");
		me.openP = (int) r.num("isopenp");
		return Store.env(1, 0, "设置已保存", null);
	}

	private static Date time(String s) {
		try {
			return s.trim().isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.replace('T', ' '));
		} catch (ParseException e) {
			return null;
		}
	}

	private String feedback(Req r, User me) {
		String msg = r.get("msg").trim();
		if (msg.isEmpty()) {
			return Store.fail(113, "内容为空");
		}
		st.feedback.add(me.id + ": " + msg);
		st.log("feedback from user " + me.id + ": " + msg);
		return Store.ok(null);
	}

	private String checkVersion(Req r) {
		long asked = r.num("Version");
		if (st.latestCode <= asked) {
			return Store.ok(list("1", st.latestName, String.valueOf(asked), "", ""));
		}
		String url = "http://127.0.0.1:" + server.httpPort() + "/File/Download?name=tm-" + st.latestCode + ".apk";
		return Store.ok(list(st.latestForced ? "-1" : "0", st.latestName, String.valueOf(st.latestCode), url,
				st.latestNotes));
	}

	private static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items) {
			l.add(o);
		}
		return l;
	}

	// ---------------------------------------------------------------- files

	private String upload(Req r, User me) {
		String name = r.get("name").trim();
		byte[] data = r.files.get("files");
		if (name.isEmpty() || data == null) {
			return Store.fail(54, "文件为空");
		}
		long taskId = r.num("EventID");
		Task t = st.tasks.get(taskId);
		if (taskId > 0 && (t == null || t.actor(me.id) == null)) {
			return Store.fail(45, "任务不存在");
		}
		st.files.put(name, data);
		if (t != null && !t.files.contains(name)) {
			t.files.add(name);
			t.edt = new Date();
		}
		st.log("file " + name + " (" + data.length + " bytes) from user " + me.id + (t != null ? " on " + t.id : ""));
		return Store.ok(name);
	}

	private Object download(Req r) {
		String name = r.get("name");
		if (!st.files.containsKey(name) && (name.startsWith("min-") || name.startsWith("max-"))) {
			name = name.substring(4);
		}
		boolean publicFile = name.equals("tm-" + st.latestCode + ".apk");
		if (!publicFile && auth(r) == null) {
			return null;
		}
		return st.files.get(name);
	}

	private String deleteAttachment(Req r, User me) {
		Task t = st.tasks.get(r.num("tid"));
		String name = r.get("fileName");
		if (t == null || t.creator != me.id || !t.files.remove(name)) {
			return Store.fail(138, "附件不存在");
		}
		t.edt = new Date();
		return Store.ok(null);
	}

	// ---------------------------------------------------------------- tasks, events, calendars

	private String events(List<Task> tasks, long viewer) {
		List<Object> data = new ArrayList<Object>();
		for (Task t : tasks) {
			data.add(st.taskJson(t, viewer));
		}
		return Store.ok(data);
	}

	/** Events and tasks of user sId that lie in that user's calendars shared to me. */
	private String sharedEvents(Req r, User me) {
		long other = r.num("sId");
		List<Task> list = new ArrayList<Task>();
		for (Task t : st.tasks.values()) {
			Store.Actor a = t.actor(other);
			if (a != null && a.state != 0 && st.calendarRight(a.calendar, me.id) > 0
					&& st.calendarRight(a.calendar, me.id) < 4) {
				list.add(t);
			}
		}
		return events(list, other);
	}

	private String reply(Req r, User me) {
		Reply rep = st.replies.get(r.num("rid"));
		Task t = rep == null ? null : st.tasks.get(rep.task);
		if (t == null || (t.actor(me.id) == null && new TaskOps(st).eventRight(t, me.id) == 0)) {
			return Store.fail(50, "回复不存在");
		}
		return Store.ok(Json.obj("ID", rep.id, "EventID", t.id, "UserID", rep.user, "UserName", st.nameOf(rep.user),
				"Content", rep.content, "EDT", rep.edt, "Type", rep.type));
	}

	private String calendars(User me) {
		List<Object> own = new ArrayList<Object>(), toMe = new ArrayList<Object>();
		for (Cal c : st.cals.values()) {
			if (c.owner == me.id) {
				own.add(st.calendarJson(c));
			}
		}
		for (Share s : st.shares) {
			if (s.user == me.id) {
				toMe.add(st.sharedToMeJson(s));
			}
		}
		return Store.ok(Json.obj("Calendars", own, "CalendarShares", toMe));
	}

	private String calendarInfo(Req r, User me) {
		Cal c = st.cals.get(r.num("cid"));
		if (c == null || st.calendarRight(c.id, me.id) == 0) {
			return Store.fail(26, "日历不存在");
		}
		return Store.ok(st.calendarJson(c));
	}

	// ---------------------------------------------------------------- friends, messages, contacts

	private String friends(User me) {
		List<Object> data = new ArrayList<Object>();
		for (Rel rel : st.rels) {
			if (rel.owner == me.id) {
				data.add(st.userJson(st.users.get(rel.other), me.id));
			}
		}
		return Store.ok(data);
	}

	/** Searchable users with a footprint, nearest first, 20 a page. */
	private String nearby(Req r, User me) {
		double lat = r.get("lat").isEmpty() ? (me.lat == null ? 0 : me.lat) : Double.parseDouble(r.get("lat"));
		double lng = r.get("lng").isEmpty() ? (me.lng == null ? 0 : me.lng) : Double.parseDouble(r.get("lng"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (User u : st.users.values()) {
			if (u.id != me.id && u.openP == 1 && u.lat != null) {
				Map<String, Object> m = st.userJson(u, me.id);
				m.put("Distance", (int) distance(lat, lng, u.lat, u.lng));
				found.add(m);
			}
		}
		found.sort((a, b) -> (Integer) a.get("Distance") - (Integer) b.get("Distance"));
		int page = (int) Math.max(1, r.num("page"));
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * 20; i < found.size() && i < page * 20; i++) {
			data.add(found.get(i));
		}
		return Store.ok(data);
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private String sysRecords(User me) {
		List<Object> friends = new ArrayList<Object>(), groups = new ArrayList<Object>();
		for (SysMsg m : st.msgs) {
			if (m.owner == me.id) {
				(m.groupId > 0 ? groups : friends).add(st.msgJson(m));
			}
		}
		return Store.ok(Json.obj("FriendRecords", friends, "GroupRecords", groups));
	}

	/** Marks the listed messages (sids, ';' or ',' separated), or all new ones, as read. */
	private String sysRecordsRead(Req r, User me) {
		List<Long> ids = Store.parseIds(r.get("sids"));
		for (SysMsg m : st.msgs) {
			if (m.owner == me.id && m.state == 4 && (ids.isEmpty() || ids.contains(m.id))) {
				m.state = 1;
			}
		}
		return Store.ok(null);
	}

	private String setSysRecord(Req r, User me) {
		for (SysMsg m : st.msgs) {
			if (m.id == r.num("sid") && m.owner == me.id) {
				m.state = (int) r.num("state");
				m.edt = new Date();
				return Store.ok(null);
			}
		}
		return Store.fail(32, "消息不存在");
	}

	/** The phone book sent by SetInfoGroup, each number with its state for me. */
	private String contacts(User me) {
		List<Object> data = new ArrayList<Object>();
		for (Contact k : st.contacts) {
			if (k.owner != me.id) {
				continue;
			}
			User u = st.userByPhone(k.tel);
			Rel rel = u == null ? null : st.rel(me.id, u.id);
			int state = u == null ? (k.invited || st.invitedTels.contains(k.tel) ? 5 : 4)
					: u.id == me.id || (rel != null && rel.state == 4) ? 3 : rel != null && rel.state == 1 ? 2 : 1;
			data.add(Json.obj("ID", u == null ? 0 : u.id, "Name", u == null ? k.name : u.name, "Tel", k.tel, "Photo",
					u == null ? "" : u.photo, "State", state, "EDT", new Date()));
		}
		return Store.ok(data);
	}

	/** Takes "name|tel;tel;..." from any parameter besides the token and the user id. */
	private String uploadContacts(Req r, User me) {
		int n = 0;
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			if (e.getKey().matches("(?i)stoken|token|id|uid|sd|ed")) {
				continue;
			}
			for (String[] p : Store.parsePeople(e.getValue())) {
				if (!p[1].matches("1\\d{10}")) {
					continue;
				}
				Contact k = null;
				for (Contact x : st.contacts) {
					if (x.owner == me.id && x.tel.equals(p[1])) {
						k = x;
					}
				}
				if (k == null) {
					k = new Contact();
					k.owner = me.id;
					k.tel = p[1];
					st.contacts.add(k);
				}
				k.name = p[0];
				n++;
			}
		}
		st.log("phone book of user " + me.id + ": " + n + " number(s)");
		return Store.ok(null);
	}

	// ---------------------------------------------------------------- groups

	private String groups(User me) {
		List<Object> data = new ArrayList<Object>();
		for (Group g : st.groups.values()) {
			if (g.member(me.id) != null) {
				data.add(st.groupJson(g, me.id, true));
			}
		}
		return Store.ok(data);
	}

	/** Groups whose name holds the key word, or whose id is it; 20 a page. */
	private String searchGroups(Req r) {
		String k = r.get("k").trim();
		int page = (int) Math.max(1, r.num("p"));
		List<Object> data = new ArrayList<Object>();
		int i = 0;
		for (Group g : st.groups.values()) {
			if (g.state > 0 && !k.isEmpty() && (g.name.contains(k) || String.valueOf(g.id).equals(k))
					&& i++ >= (page - 1) * 20 && data.size() < 20) {
				data.add(st.groupJson(g, 0, false));
			}
		}
		return Store.ok(Json.obj("Groups", data));
	}

	private String groupInfo(Req r, User me) {
		Group g = st.groups.get(r.num("gid"));
		return g == null ? Store.fail(77, "群组不存在") : Store.ok(st.groupJson(g, me.id, false));
	}

	private String groupMembers(Req r, User me) {
		Group g = st.groups.get(r.num("gid"));
		if (g == null || g.member(me.id) == null) {
			return Store.fail(77, "群组不存在");
		}
		List<Object> data = new ArrayList<Object>();
		for (Member m : g.members) {
			data.add(st.memberJson(g, m, me.id));
		}
		return Store.ok(data);
	}

	// ---------------------------------------------------------------- request parsing

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.path = ex.getRequestURI().getPath();
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static void form(String text, Req r) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				r.p.put(k, v);
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2; // past the boundary and its CRLF
			int next = indexOf(body, sep, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4, dataEnd = next - 2; // the CRLF before the next boundary
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attr(head, "name");
			if (head.contains("filename=")) {
				r.files.put(name, data);
				if (!r.p.containsKey(name)) {
					r.p.put(name, attr(head, "filename"));
				}
			} else {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return "";
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
