/*
 * Backend stand-in for tests (not the real service): TCP service 3 (tasks) and service 5
 * (events): create, update, finish, cancel, send back / re-activate, reply, quit, mark read,
 * with the result to the sender (sequence byte echoed) and the pushes to the other people.
 * Layouts: the app's packet3/* and packet/schedule/* builders (protocol.md B.5, B.7).
 */
package tmstub;

import static tmstub.TcpGate.bytes;
import static tmstub.TcpGate.date;
import static tmstub.TcpGate.l;
import static tmstub.TcpGate.s;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tmstub.Store.Actor;
import tmstub.Store.Reply;
import tmstub.Store.Task;
import tmstub.TcpGate.Ctx;
import tmstub.TcpGate.Reader;

final class TaskOps {
	private final Store st;

	TaskOps(Store st) {
		this.st = st;
	}

	void handle(Ctx c) {
		byte[] f = c.f;
		if (f[1] == 3) {
			switch (f[2]) {
			case 1:
				createTask(c);
				break;
			case 2:
				updateTask(c);
				break;
			case 3:
				finish(c);
				break;
			case 5:
				cancel(c, 9, 10);
				break;
			case 6:
				sendBack(c);
				break;
			case 7:
				reply(c, 13, 14);
				break;
			case 8:
				quit(c, 15, 16);
				break;
			case 9:
				markRead(c);
				break;
			default:
				break;
			}
		} else {
			switch (f[2]) {
			case 1:
				createEvent(c);
				break;
			case 2:
				updateEvent(c);
				break;
			case 4:
				reply(c, 5, 6);
				break;
			case 6:
				quit(c, 9, 10);
				break;
			case 7:
				cancel(c, 11, 12);
				break;
			case 8:
				markRead(c);
				break;
			default:
				break;
			}
		}
	}

	// ---------------------------------------------------------------- tasks (service 3)

	private void createTask(Ctx c) {
		byte[] f = c.f;
		int mode = f[40];
		Reader r = new Reader(f, 54);
		String title = r.next(f[37] & 0xFF), summary = r.next(s(f, 38));
		String remark = r.next(mode == 2 ? f[41] & 0xFF : 0);
		String ids = r.next(s(f, 42)), names = r.next(s(f, 44));
		long cal = l(f, 28);
		if (title.trim().isEmpty()) {
			c.result(1, 58, new byte[8]);
			return;
		}
		if (cal != 0 && st.calendarRight(cal, c.me.id) < 3) {
			c.result(1, 26, new byte[8]);
			return;
		}
		Actor receiver = null;
		if (mode == 1 && st.users.get(l(f, 46)) == null) {
			c.result(1, 60, new byte[8]);
			return;
		}
		Task t = new Task();
		t.id = st.newId();
		t.type = 1;
		t.creator = c.me.id;
		t.content = title;
		t.remark = summary;
		t.start = date(f, 8);
		t.end = date(f, 14);
		t.dead = date(f, 20);
		t.allDay = f[26] == 1;
		t.level = f[36];
		Actor creator = addActor(t, c.me.id, 1);
		creator.alarm = f[27];
		creator.calendar = cal != 0 ? cal : c.me.defaultCalendar;
		creator.read = true;
		if (mode == 1) {
			receiver = l(f, 46) == c.me.id ? null : addActor(t, l(f, 46), 2);
		} else {
			String[] p = Store.parsePeople(remark).get(0);
			receiver = addPerson(t, p[0], p[1], 2);
		}
		if (receiver != null) {
			receiver.alarm = f[27];
		}
		t.toMyself = receiver == null;
		addCc(t, ids, names, 3);
		st.tasks.put(t.id, t);
		st.log("task " + t.id + " '" + title + "' created by user " + c.me.id);
		c.result(1, 1, bytes().l(t.id).done());
		c.pushAll(users(t, true), 2, bytes().l(t.id).done());
	}

	private void updateTask(Ctx c) {
		byte[] f = c.f;
		Task t = st.tasks.get(l(f, 8));
		Actor mine = t == null ? null : t.actor(c.me.id);
		if (t == null || t.type != 1) {
			c.result(3, 45);
			return;
		}
		if (mine == null || mine.state == 0) {
			c.result(3, 62);
			return;
		}
		int mode = f[48];
		Reader r = new Reader(f, 64);
		String title = r.next(f[45] & 0xFF), summary = r.next(s(f, 46));
		String remark = r.next(mode == 2 ? f[49] & 0xFF : 0);
		String ids = r.next(s(f, 50)), names = r.next(s(f, 52)), removed = r.next(s(f, 54));
		long cal = l(f, 36);
		Set<Long> before = users(t, false);
		if (t.creator == c.me.id) {
			if (title.trim().isEmpty()) {
				c.result(3, 58);
				return;
			}
			t.content = title;
			t.remark = summary;
			t.dead = date(f, 28);
			t.level = f[44];
			long newReceiver = mode == 1 ? l(f, 56) : -1;
			Actor current = null;
			for (Actor a : t.actors) {
				if (a.type == 2 && a.state != 0) {
					current = a;
				}
			}
			if (mode == 2 || (newReceiver > 0 && (current == null ? newReceiver != c.me.id : current.user != newReceiver))) {
				if (current != null) {
					current.state = 0;
				}
				Actor next = null;
				if (mode == 2) {
					String[] p = Store.parsePeople(remark).get(0);
					next = addPerson(t, p[0], p[1], 2);
				} else if (newReceiver != c.me.id && st.users.get(newReceiver) != null) {
					next = addActor(t, newReceiver, 2);
				}
				t.toMyself = next == null;
			}
			addCc(t, ids, names, 3);
			for (Long id : Store.parseIds(removed)) {
				Actor a = t.actor(id);
				if (a != null && a.type == 3) {
					a.state = 0;
				}
			}
		}
		if (t.creator == c.me.id || mine.type == 2) {
			t.start = date(f, 16);
			t.end = date(f, 22);
			t.allDay = f[34] == 1;
		}
		mine.alarm = f[35];
		if (cal != 0 && st.calendarRight(cal, c.me.id) >= 3) {
			mine.calendar = cal;
		}
		touch(t, mine);
		before.addAll(users(t, false));
		st.log("task " + t.id + " updated by user " + c.me.id);
		c.result(3, 1);
		c.pushAll(before, 4, bytes().l(t.id).done());
	}

	/** 3/3: the receiver hands the task in (state 2), the creator closes it (state 3). */
	private void finish(Ctx c) {
		Task t = task(c, 5, 1);
		if (t == null) {
			return;
		}
		Actor mine = t.actor(c.me.id);
		if (t.creator == c.me.id && (t.state == 1 || t.state == 2)) {
			t.state = 3;
			t.cpdt = new Date();
		} else if (mine.type == 2 && t.state == 1) {
			t.state = 2;
			t.revcpdt = new Date();
		} else {
			c.result(5, 39);
			return;
		}
		touch(t, mine);
		c.result(5, 1);
		c.pushAll(users(t, false), 6, bytes().l(t.id).done());
	}

	/** 3/6: the creator sends a handed-in task back, or re-activates a cancelled/closed one. */
	private void sendBack(Ctx c) {
		Task t = task(c, 11, 1);
		if (t == null) {
			return;
		}
		if (t.creator != c.me.id || t.state == 1) {
			c.result(11, 39);
			return;
		}
		t.state = 1;
		t.revcpdt = null;
		t.cpdt = null;
		touch(t, t.actor(c.me.id));
		c.result(11, 1);
		c.pushAll(users(t, false), 12, bytes().l(t.id).done());
	}

	// ---------------------------------------------------------------- events (service 5)

	private void createEvent(Ctx c) {
		byte[] f = c.f;
		Reader r = new Reader(f, 38);
		String note = r.next(f[8] & 0xFF), title = r.next(s(f, 9));
		String ids = r.next(s(f, 11)), tags = r.next(s(f, 13));
		long cal = l(f, 30);
		if (note.trim().isEmpty()) {
			c.result(1, 58, new byte[8]);
			return;
		}
		if (cal != 0 && st.calendarRight(cal, c.me.id) < 3) {
			c.result(1, 26, new byte[8]);
			return;
		}
		Task t = new Task();
		t.id = st.newId();
		t.type = 2;
		t.creator = c.me.id;
		// AddEventAcivity puts the event title in the note slot and its remark in the title slot
		t.content = note;
		t.remark = title;
		t.start = date(f, 15);
		t.end = date(f, 21);
		t.allDay = f[27] == 1;
		t.repeat = f[29];
		Actor creator = addActor(t, c.me.id, 1);
		creator.alarm = f[28];
		creator.calendar = cal != 0 ? cal : c.me.defaultCalendar;
		creator.read = true;
		addCc(t, ids, tags, 3);
		for (Actor a : t.actors) {
			a.alarm = f[28];
		}
		st.tasks.put(t.id, t);
		st.log("event " + t.id + " '" + note + "' created by user " + c.me.id);
		c.result(1, 1, bytes().l(t.id).done());
		c.pushAll(users(t, true), 2, bytes().l(t.id).done());
	}

	private void updateEvent(Ctx c) {
		byte[] f = c.f;
		Task t = st.tasks.get(l(f, 8));
		if (t == null || t.type != 2) {
			c.result(3, 45);
			return;
		}
		Actor mine = t.actor(c.me.id);
		boolean editor = t.creator == c.me.id || eventRight(t, c.me.id) == 3;
		if (!editor && (mine == null || mine.state == 0)) {
			c.result(3, 39);
			return;
		}
		Reader r = new Reader(f, 48);
		String note = r.next(f[16] & 0xFF), title = r.next(s(f, 17));
		String ids = r.next(s(f, 19)), tags = r.next(s(f, 21)), removed = r.next(s(f, 23));
		long cal = l(f, 40);
		Set<Long> before = users(t, false);
		if (editor) {
			if (note.trim().isEmpty()) {
				c.result(3, 58);
				return;
			}
			t.content = note;
			t.remark = title;
			t.start = date(f, 25);
			t.end = date(f, 31);
			t.allDay = f[37] == 1;
			t.repeat = f[39];
			addCc(t, ids, tags, 3);
			for (Long id : Store.parseIds(removed)) {
				Actor a = t.actor(id);
				if (a != null && a.type != 1) {
					a.state = 0;
				}
			}
		}
		if (mine != null) {
			mine.alarm = f[38];
			if (cal != 0 && st.calendarRight(cal, c.me.id) >= 3) {
				mine.calendar = cal;
			}
		}
		touch(t, mine);
		before.addAll(users(t, false));
		st.log("event " + t.id + " updated by user " + c.me.id);
		c.result(3, 1);
		c.pushAll(before, 7, bytes().l(t.id).done());
	}

	// ---------------------------------------------------------------- shared by tasks and events

	/** 3/5 and 5/7: the creator (or an editor of the event's calendar) cancels: state 0. */
	private void cancel(Ctx c, int resultCmd, int pushCmd) {
		Task t = task(c, resultCmd, c.f[1] == 3 ? 1 : 2);
		if (t == null) {
			return;
		}
		boolean allowed = t.creator == c.me.id || (t.type == 2 && eventRight(t, c.me.id) == 3);
		if (!allowed || t.state == 0) {
			c.result(resultCmd, 39);
			return;
		}
		t.state = 0;
		touch(t, t.actor(c.me.id));
		st.log((t.type == 1 ? "task " : "event ") + t.id + " cancelled by user " + c.me.id);
		c.result(resultCmd, 1);
		c.pushAll(users(t, false), pushCmd, bytes().l(t.id).done());
	}

	/** 3/8 and 5/6: someone other than the creator leaves: their actor row gets state 0. */
	private void quit(Ctx c, int resultCmd, int pushCmd) {
		Task t = task(c, resultCmd, c.f[1] == 3 ? 1 : 2);
		if (t == null) {
			return;
		}
		Actor mine = t.actor(c.me.id);
		if (t.creator == c.me.id || mine == null) {
			c.result(resultCmd, 39);
			return;
		}
		mine.state = 0;
		touch(t, mine);
		c.result(resultCmd, 1);
		c.pushAll(users(t, true), pushCmd, bytes().l(t.id).done());
	}

	/** 3/7 and 5/4: [3] message number, [8..15] id, [16] type, [17..18] length, text. */
	private void reply(Ctx c, int resultCmd, int pushCmd) {
		byte[] f = c.f;
		Task t = st.tasks.get(l(f, 8));
		Actor mine = t == null ? null : t.actor(c.me.id);
		int code = t == null || t.type != (f[1] == 3 ? 1 : 2) ? 45
				: (mine == null || mine.state == 0) && eventRight(t, c.me.id) == 0 ? 62 : 1;
		String text = TcpGate.str(f, 19, s(f, 17));
		if (code == 1 && text.trim().isEmpty()) {
			code = 113;
		}
		if (code != 1) {
			c.result(resultCmd, code, bytes().l(l(f, 8)).l(0).done());
			return;
		}
		Reply r = new Reply();
		r.id = st.newId();
		r.task = t.id;
		r.user = c.me.id;
		r.type = f[16];
		r.content = text;
		t.replies.add(r);
		st.replies.put(r.id, r);
		for (Actor a : t.actors) {
			a.read = a == mine;
		}
		t.edt = new Date();
		st.log("reply " + r.id + " on " + t.id + " by user " + c.me.id + ": " + text);
		c.result(resultCmd, 1, bytes().l(t.id).l(r.id).done());
		c.pushAll(users(t, true), pushCmd, bytes().l(t.id).l(r.id).done());
	}

	/** 3/9 and 5/8: the replies were read; no answer. */
	private void markRead(Ctx c) {
		Task t = st.tasks.get(l(c.f, 8));
		Actor mine = t == null ? null : t.actor(c.me.id);
		if (mine != null) {
			mine.read = true;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The task of [8..15] with the sender as a live actor, or null after answering the error. */
	private Task task(Ctx c, int resultCmd, int type) {
		Task t = st.tasks.get(l(c.f, 8));
		if (t == null || t.type != type) {
			c.result(resultCmd, 45);
			return null;
		}
		Actor mine = t.actor(c.me.id);
		boolean editor = t.type == 2 && eventRight(t, c.me.id) == 3;
		if ((mine == null || mine.state == 0) && !editor) {
			c.result(resultCmd, 62);
			return null;
		}
		return t;
	}

	/** Right of user on an event through a calendar of its creator shared to them (0 none, 3 edit). */
	int eventRight(Task t, long user) {
		Actor creator = t.actor(t.creator);
		if (creator == null || creator.calendar == 0 || user == t.creator) {
			return 0;
		}
		int right = st.calendarRight(creator.calendar, user);
		return right == 4 ? 0 : right;
	}

	private Actor addActor(Task t, long user, int type) {
		Actor a = t.actor(user);
		if (a == null) {
			a = new Actor();
			a.user = user;
			a.calendar = st.users.get(user).defaultCalendar;
			t.actors.add(a);
		}
		a.type = type;
		a.state = 1;
		a.edt = new Date();
		return a;
	}

	/** A person by "name|tel": the registered user with that phone, or the person without account. */
	private Actor addPerson(Task t, String name, String tel, int type) {
		Store.User u = st.userByPhone(tel);
		if (u == null) {
			st.log("SMS notice to " + tel + " (" + name + ") about " + (t.type == 1 ? "task " : "event ") + t.content);
			u = st.personByPhone(tel, name);
		}
		return addActor(t, u.id, type);
	}

	private void addCc(Task t, String ids, String people, int type) {
		for (Long id : Store.parseIds(ids)) {
			Actor a = t.actor(id);
			if (st.users.get(id) != null && id != t.creator && (a == null || a.state == 0 || a.type == 3)) {
				addActor(t, id, type);
			}
		}
		for (String[] p : Store.parsePeople(people)) {
			addPerson(t, p[0], p[1], type);
		}
	}

	/** Registered people of a task; live ones only, or everyone who ever was on it. */
	private static Set<Long> users(Task t, boolean liveOnly) {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (Actor a : t.actors) {
			if (a.user > 0 && (!liveOnly || a.state != 0)) {
				ids.add(a.user);
			}
		}
		return ids;
	}

	private static void touch(Task t, Actor by) {
		t.edt = new Date();
		if (by != null) {
			by.edt = t.edt;
		}
	}

	static List<Task> visibleTo(Store st, long user) {
		List<Task> list = new ArrayList<Task>();
		for (Task t : st.tasks.values()) {
			if (t.actor(user) != null) {
				list.add(t);
			}
		}
		return list;
	}
}
