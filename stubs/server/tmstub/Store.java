/*
 * Backend stand-in for tests (not the real service): the in-memory state (users, friends, groups,
 * system messages, calendars, tasks, events, replies, files) and the JSON shapes the app's parsers
 * read. Every HTTP path and TCP packet works on this one object, under its lock.
 */
package tmstub;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

	/** A person named on a task or event by a phone with no account yet has no password. */
	static final class User {
		long id;
		String account, tel, name, password, email = "", photo = "";
		int activeEmail;
		Date edt = new Date(), adt = new Date();
		// settings (GetUserInfo.UserSetting / SetUserSettings)
		int showMsg = 1, dnd, alertType, weekStart = 1, openP = 1;
		Date alertDT, dndStart, dndEnd;
		long defaultCalendar;
		Double lat, lng;
	}

	/** One side of a friendship: 4 friends, 2 someone asked me, 1 I asked, 0 deleted/refused. */
	static final class Rel {
		long owner, other;
		int state;
		String noteName = "";
		Date edt = new Date(), adt = new Date();
	}

	static final class Cal {
		long id, owner;
		String name, color;
		int state = 1, isShow = 1;
		Date edt = new Date();
	}

	/** A calendar shared to a user; state = permission 1 detail, 2 show only, 3 edit; 0 removed. */
	static final class Share {
		long id, calendar, user;
		int state;
		Date edt = new Date();
	}

	static final class Actor {
		long user;
		int type, state = 1, alarm;
		long calendar;
		boolean read;
		Date edt = new Date();
	}

	static final class Reply {
		long id, task, user;
		int type;
		String content;
		Date edt = new Date();
	}

	/** A task (EventType 1) or an event (EventType 2). */
	static final class Task {
		long id, creator;
		int type, state = 1, level, repeat;
		String content, remark = "";
		boolean allDay, toMyself;
		Date created = new Date(), edt = new Date(), start, end, dead, cpdt, revcpdt;
		final List<String> files = new ArrayList<String>();
		final List<Actor> actors = new ArrayList<Actor>();
		final List<Reply> replies = new ArrayList<Reply>();

		Actor actor(long user) {
			for (Actor a : actors) {
				if (a.user == user) {
					return a;
				}
			}
			return null;
		}
	}

	/** Group member: state 3 member, 1 pending (via 5 invited / 4 applied), 0 gone; type 2 manager. */
	static final class Member {
		long user, operator;
		int type = 1, state, via;
		String cardName = "";
		Date adt = new Date(), edt = new Date();
	}

	static final class Group {
		long id, creator;
		String name, note = "";
		int state = 1;
		Date cdt = new Date(), edt = new Date();
		final List<Member> members = new ArrayList<Member>();

		Member member(long user) {
			for (Member m : members) {
				if (m.user == user) {
					return m;
				}
			}
			return null;
		}
	}

	/** System message; owner is the user who sees it (see SysMessageAdapter for the texts). */
	static final class SysMsg {
		long id, owner, groupId, userId, toUserId;
		int state = 4, action;
		String note = "";
		Date edt = new Date();
	}

	static final class Contact {
		long owner;
		String name, tel;
		boolean invited;
	}

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final List<Rel> rels = new ArrayList<Rel>();
	final Map<Long, Cal> cals = new LinkedHashMap<Long, Cal>();
	final List<Share> shares = new ArrayList<Share>();
	final Map<Long, Task> tasks = new LinkedHashMap<Long, Task>();
	final Map<Long, Reply> replies = new LinkedHashMap<Long, Reply>();
	final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	final List<SysMsg> msgs = new ArrayList<SysMsg>();
	final List<Contact> contacts = new ArrayList<Contact>();
	final List<String> invitedTels = new ArrayList<String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
	final List<String> feedback = new ArrayList<String>();
	// latest app version offered by CheckVersion (0 = whatever the app asks for is current)
	int latestCode;
	String latestName = "", latestNotes = "";
	boolean latestForced;

	private long nextId = 1000;
	private final Random random = new Random();
	private final BackendStandIn server;

	Store(BackendStandIn server) {
		this.server = server;
	}

	long newId() {
		return ++nextId;
	}

	void log(String line) {
		server.addLog(line);
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	// ---------------------------------------------------------------- look-ups

	/** The registered user with that phone. */
	User userByPhone(String tel) {
		if (tel == null || tel.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (u.password != null && (tel.equals(u.account) || tel.equals(u.tel))) {
				return u;
			}
		}
		return null;
	}

	/** The person without an account named by that phone on a task or event; made on first use. */
	User personByPhone(String tel, String name) {
		for (User u : users.values()) {
			if (u.password == null && tel.equals(u.tel)) {
				return u;
			}
		}
		User u = new User();
		u.id = newId();
		u.account = tel;
		u.tel = tel;
		u.name = name.isEmpty() ? tel : name;
		users.put(u.id, u);
		return u;
	}

	Rel rel(long owner, long other) {
		for (Rel r : rels) {
			if (r.owner == owner && r.other == other) {
				return r;
			}
		}
		return null;
	}

	Rel relOrNew(long owner, long other) {
		Rel r = rel(owner, other);
		if (r == null) {
			r = new Rel();
			r.owner = owner;
			r.other = other;
			rels.add(r);
		}
		return r;
	}

	boolean areFriends(long a, long b) {
		Rel r = rel(a, b);
		return r != null && r.state == 4;
	}

	Share share(long calendar, long user) {
		for (Share s : shares) {
			if (s.calendar == calendar && s.user == user) {
				return s;
			}
		}
		return null;
	}

	/** Permission of user on a calendar: 4 owner, else the live share state (0 = none). */
	int calendarRight(long calendar, long user) {
		Cal c = cals.get(calendar);
		if (c == null) {
			return 0;
		}
		if (c.owner == user) {
			return 4;
		}
		Share s = share(calendar, user);
		return s == null ? 0 : s.state;
	}

	Cal newCalendar(long owner, String name) {
		Cal c = new Cal();
		c.id = newId();
		c.owner = owner;
		c.name = name;
		String[] colors = { "3F51B5", "E91E63", "4CAF50", "FF9800", "9C27B0", "009688" };
		int n = 0;
		for (Cal x : cals.values()) {
			if (x.owner == owner) {
				n++;
			}
		}
		c.color = colors[n % colors.length];
		cals.put(c.id, c);
		return c;
	}

	SysMsg newMsg(long owner, int action, long userId, long toUserId, long groupId, String note) {
		SysMsg m = new SysMsg();
		m.id = newId();
		m.owner = owner;
		m.action = action;
		m.userId = userId;
		m.toUserId = toUserId;
		m.groupId = groupId;
		m.note = note == null ? "" : note;
		msgs.add(m);
		return m;
	}

	String nameOf(long userId) {
		User u = users.get(userId);
		return u == null ? "" : u.name;
	}

	// ---------------------------------------------------------------- JSON shapes

	/** {Status, Message, ErrorCode, EDT, Data}; Message ends with '.', as some screens drop it. */
	static String env(int status, int errorCode, String message, Object data) {
		return Json.write(Json.obj("Status", status, "Message", message + ".", "ErrorCode", errorCode,
				"EDT", Json.date(new Date()), "Data", data));
	}

	static String ok(Object data) {
		return env(1, 0, "ok", data);
	}

	static String fail(int errorCode, String message) {
		return env(0, errorCode, message, null);
	}

	/** The user object of InitFriends, group members and task actors, as seen by viewer. */
	Map<String, Object> userJson(User u, long viewer) {
		Rel r = rel(viewer, u.id);
		String note = r == null ? "" : r.noteName;
		Map<String, Object> m = Json.obj("ID", u.id, "Account", u.account, "Tel", u.tel, "Email", u.email,
				"Name", u.name, "NameInitial", initial(u.name), "NameInitialSpell", initials(u.name),
				"NameSpell", spell(u.name), "NoteName", note, "NoteNameInitial", initial(note),
				"NoteNameInitialSpell", initials(note), "NoteNameSpell", spell(note), "Photo", u.photo,
				"State", u.id == viewer ? 4 : (r == null ? 0 : r.state), "IsShow", 1,
				"Note", null, "EDT", r == null ? u.edt : later(u.edt, r.edt),
				"ADT", r == null ? u.adt : r.adt, "Distance", 0, "Lat", u.lat == null ? 0.0 : u.lat,
				"Lng", u.lng == null ? 0.0 : u.lng);
		return m;
	}

	static Date later(Date a, Date b) {
		return a.after(b) ? a : b;
	}

	private static final int[] GB = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
			0xD1B9, 0xD4D1, 0xD7FA };
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** Pinyin initial of one character (GB2312 level-1 order), '#' when unknown. */
	static char letter(char c) {
		if (c < 128) {
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length == 2) {
			int code = ((b[0] & 255) << 8) | (b[1] & 255);
			for (int i = 0; i < GB_LETTERS.length(); i++) {
				if (code >= GB[i] && code < GB[i + 1]) {
					return GB_LETTERS.charAt(i);
				}
			}
		}
		return '#';
	}

	static String initial(String s) {
		return s == null || s.isEmpty() ? "" : String.valueOf(letter(s.charAt(0)));
	}

	static String initials(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; s != null && i < s.length(); i++) {
			if (s.charAt(i) >= 128 || Character.isLetterOrDigit(s.charAt(i))) {
				sb.append(s.charAt(i) < 128 ? Character.toUpperCase(s.charAt(i)) : letter(s.charAt(i)));
			}
		}
		return sb.toString();
	}

	static String spell(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(c < 128 ? Character.toLowerCase(c) : Character.toLowerCase(letter(c)));
		}
		return sb.toString();
	}

	/** A task or event of InitEvents / InitShareEvents, seen through the actor row of viewer. */
	Map<String, Object> taskJson(Task t, long viewer) {
		Actor mine = t.actor(viewer);
		User creator = users.get(t.creator);
		User v = users.get(viewer);
		List<Object> actors = new ArrayList<Object>();
		for (Actor a : t.actors) {
			actors.add(Json.obj("Type", a.type, "State", a.state, "AlarmPoint", a.alarm, "CalendarID", a.calendar,
					"EDT", a.edt, "UserInfo", userJson(users.get(a.user), viewer)));
		}
		List<Object> reps = new ArrayList<Object>();
		for (Reply r : t.replies) {
			reps.add(Json.obj("ID", r.id, "Type", r.type, "Content", r.content, "EDT", r.edt, "UserInfo",
					Json.obj("UserID", r.user, "UserName", nameOf(r.user))));
		}
		return Json.obj("ID", t.id, "CreatorID", t.creator, "Content", t.content, "Remark", t.remark,
				"EventType", t.type, "CreateDT", t.created, "EDT", t.edt, "State", t.state,
				"ActorType", mine == null ? 0 : mine.type, "StartDT", t.start, "EndDT", t.end, "DeadTime", t.dead,
				"CpDT", t.cpdt, "RevCpDT", t.revcpdt, "Level", t.level, "IsToMyself", t.toMyself ? 1 : 0,
				"AlarmPoint", mine == null ? 0 : mine.alarm, "CalendarID", mine == null ? 0 : mine.calendar,
				"IsReaded", mine == null || mine.read ? 1 : 0, "StartWeekDay", v == null ? 1 : v.weekStart,
				"PhotoPath", creator == null ? "" : creator.photo, "RepeatType", t.repeat,
				"IsAllDay", t.allDay ? 1 : 0, "AttachmentPaths", new ArrayList<String>(t.files), "Actors", actors,
				"EventReplys", reps);
	}

	Map<String, Object> memberJson(Group g, Member m, long viewer) {
		User u = users.get(m.user);
		String card = m.cardName;
		return Json.obj("GroupID", g.id, "GroupName", g.name, "State", m.state, "MemberType", m.type,
				"CardName", card, "CardNameInitial", initial(card), "CardNameInitialSpell", initials(card),
				"CardNameSpell", spell(card), "OperatorID", m.operator, "ADT", m.adt, "EDT", m.edt, "UserInfo",
				userJson(u, viewer));
	}

	/** Group object of InitGroups (with members), GetGroupInfo and SearchGroupList (without). */
	Map<String, Object> groupJson(Group g, long viewer, boolean withMembers) {
		Map<String, Object> m = Json.obj("ID", g.id, "Name", g.name, "Note", g.note, "State", g.state, "CDT", g.cdt,
				"EDT", g.edt, "CreatorID", g.creator, "Creator", nameOf(g.creator));
		if (withMembers) {
			List<Object> list = new ArrayList<Object>();
			for (Member x : g.members) {
				list.add(memberJson(g, x, viewer));
			}
			m.put("GroupMembers", list);
		}
		return m;
	}

	Map<String, Object> msgJson(SysMsg m) {
		Group g = groups.get(m.groupId);
		return Json.obj("ID", m.id, "GroupId", m.groupId, "State", m.state, "ActionState", m.action, "Remark", "",
				"EDT", m.edt, "UserName", nameOf(m.userId), "GroupName", g == null ? "" : g.name, "UserId", m.userId,
				"ToUserId", m.toUserId, "ToUserName", nameOf(m.toUserId), "FriendNote", m.note);
	}

	/** An own calendar with the people it is shared to (InitMyManageCalendars, GetCalendarInfo). */
	Map<String, Object> calendarJson(Cal c) {
		User owner = users.get(c.owner);
		List<Object> list = new ArrayList<Object>();
		for (Share s : shares) {
			if (s.calendar == c.id) {
				User u = users.get(s.user);
				list.add(Json.obj("ID", s.id, "CalendarID", c.id, "Name", c.name, "State", s.state, "ShowColor",
						c.color, "UserID", s.user, "UserName", u.name, "PhotoPath", u.photo, "EDT", s.edt));
			}
		}
		return Json.obj("ID", c.id, "Name", c.name, "State", c.state,
				"IsDefault", owner != null && owner.defaultCalendar == c.id ? 1 : 0, "IsShow", c.isShow,
				"ShowColor", c.color, "EDT", c.edt, "CalendarShares", list);
	}

	/** A calendar shared to the viewer (InitMyManageCalendars Data.CalendarShares). */
	Map<String, Object> sharedToMeJson(Share s) {
		Cal c = cals.get(s.calendar);
		User owner = users.get(c.owner);
		return Json.obj("ID", s.id, "CalendarID", c.id, "Name", c.name, "State", s.state, "ShowColor", c.color,
				"UserID", owner.id, "UserName", owner.name, "PhotoPath", owner.photo, "EDT", later(s.edt, c.edt));
	}

	static List<Long> parseIds(String text) {
		List<Long> ids = new ArrayList<Long>();
		for (String p : text.split("[;,]")) {
			try {
				ids.add(Long.parseLong(p.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return ids;
	}

	/** "name|tel;tel;..." into {name, tel} pairs; a part without '|' is a bare tel. */
	static List<String[]> parsePeople(String text) {
		List<String[]> out = new ArrayList<String[]>();
		for (String p : text.split(";")) {
			p = p.trim();
			if (p.isEmpty()) {
				continue;
			}
			int bar = p.lastIndexOf('|');
			String name = bar < 0 ? "" : p.substring(0, bar).trim();
			String tel = bar < 0 ? p : p.substring(bar + 1).trim();
			if (!tel.matches("1\\d{10}") && name.matches("1\\d{10}")) {
				String x = name;
				name = tel;
				tel = x;
			}
			out.add(new String[] { name, tel });
		}
		return out;
	}
}
