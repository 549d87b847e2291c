/*
 * Backend stand-in for tests (not the real service): TCP service 2 (friends: add or invite,
 * answer, delete, note name) and service 1 (groups: create, edit, card name, join, agree or refuse
 * a join, quit, answer an invitation), with results, pushes and the system messages they leave.
 * Layouts: the app's packet2/* and group/* builders (protocol.md B.3, B.4).
 */
package tmstub;

import static tmstub.TcpGate.bytes;
import static tmstub.TcpGate.l;
import static tmstub.TcpGate.s;
import static tmstub.TcpGate.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tmstub.Store.Contact;
import tmstub.Store.Group;
import tmstub.Store.Member;
import tmstub.Store.Rel;
import tmstub.Store.SysMsg;
import tmstub.Store.User;
import tmstub.TcpGate.Ctx;
import tmstub.TcpGate.Reader;

final class SocialOps {
	private final Store st;

	SocialOps(Store st) {
		this.st = st;
	}

	// ---------------------------------------------------------------- friends (service 2)

	void friend(Ctx c) {
		byte[] f = c.f;
		switch (f[2]) {
		case 1:
			addFriends(c);
			break;
		case 2:
			answerFriend(c, f[8], l(f, 9));
			break;
		case 3:
			deleteFriend(c, l(f, 8));
			break;
		case 4:
			noteName(c, l(f, 8), str(f, 17, f[16] & 0xFF));
			break;
		default:
			break;
		}
	}

	/** 2/1: "tel;name|tel" plus a greeting; last byte 1 = add registered users, 0 = invite by SMS. */
	private void addFriends(Ctx c) {
		byte[] f = c.f;
		int firstLen = s(f, 8);
		String first = str(f, 11, firstLen), note = str(f, 11 + firstLen, f[10] & 0xFF);
		byte tail = f[f.length - 1];
		int code = 35;
		for (String[] p : Store.parsePeople(first)) {
			User u = st.userByPhone(p[1]);
			if (u != null && u.id == c.me.id) {
				code = code == 1 ? 1 : 66;
			} else if (tail != 1 || u == null) {
				if (p[1].matches("1\\d{10}")) {
					invite(c.me, p[0], p[1]);
					code = 1;
				}
			} else {
				code = 1;
				if (st.areFriends(c.me.id, u.id)) {
					continue;
				}
				st.relOrNew(c.me.id, u.id).state = 1;
				Rel theirs = st.relOrNew(u.id, c.me.id);
				theirs.state = 2;
				theirs.edt = new Date();
				for (SysMsg m : st.msgs) {
					if (m.action == 1 && m.owner == u.id && m.userId == c.me.id && (m.state == 4 || m.state == 1)) {
						m.state = 0;
					}
				}
				st.newMsg(u.id, 1, c.me.id, u.id, 0, note);
				byte[] n = note.getBytes(StandardCharsets.UTF_8);
				c.push(u.id, 2, bytes().l(c.me.id).b(n.length).raw(n).done());
				st.log("friend request " + c.me.id + " -> " + u.id);
			}
		}
		c.result(1, code, new byte[] { tail });
	}

	private void invite(User me, String name, String tel) {
		st.log("SMS invite to " + tel + " (" + name + ") from " + me.name);
		if (!st.invitedTels.contains(tel)) {
			st.invitedTels.add(tel);
		}
		for (Contact k : st.contacts) {
			if (k.owner == me.id && tel.equals(k.tel)) {
				k.invited = true;
			}
		}
	}

	/** 2/2: [8] 1 agree / 2 refuse, [9..16] the user who asked. */
	private void answerFriend(Ctx c, int flag, long requester) {
		Rel mine = st.rel(c.me.id, requester);
		if (mine == null || mine.state != 2) {
			c.result(3, 28);
			return;
		}
		Rel theirs = st.relOrNew(requester, c.me.id);
		boolean agree = flag == 1;
		mine.state = agree ? 4 : 0;
		theirs.state = agree ? 4 : 0;
		mine.adt = theirs.adt = mine.edt = theirs.edt = new Date();
		for (SysMsg m : st.msgs) {
			if (m.action == 1 && m.owner == c.me.id && m.userId == requester && m.state != 0) {
				m.state = agree ? 2 : 3;
			}
		}
		st.newMsg(requester, agree ? 2 : 3, requester, c.me.id, 0, "");
		st.log("friend request " + requester + " -> " + c.me.id + (agree ? " agreed" : " refused"));
		c.result(3, 1);
		c.push(requester, 4, bytes().b(agree ? 1 : 2).l(c.me.id).done());
	}

	private void deleteFriend(Ctx c, long friend) {
		Rel mine = st.rel(c.me.id, friend);
		if (friend == c.me.id) {
			c.result(5, 72);
			return;
		}
		if (mine == null || mine.state == 0) {
			c.result(5, 28);
			return;
		}
		mine.state = 0;
		mine.edt = new Date();
		Rel theirs = st.relOrNew(friend, c.me.id);
		theirs.state = 0;
		theirs.edt = mine.edt;
		st.log("friend " + friend + " deleted by " + c.me.id);
		c.result(5, 1);
		c.push(friend, 6, bytes().l(c.me.id).done());
	}

	private void noteName(Ctx c, long friend, String name) {
		Rel mine = st.rel(c.me.id, friend);
		if (mine == null || mine.state == 0) {
			c.result(7, 28);
			return;
		}
		if (name.length() > 16) {
			c.result(7, 67);
			return;
		}
		mine.noteName = name;
		mine.edt = new Date();
		c.result(7, 1);
	}

	// ---------------------------------------------------------------- groups (service 1)

	void group(Ctx c) {
		byte[] f = c.f;
		switch (f[2]) {
		case 1:
			createGroup(c);
			return;
		case 5:
			join(c, l(f, 8));
			return;
		default:
			break;
		}
		Group g = st.groups.get(l(f, f[2] == 3 ? 9 : 8));
		Member me = g == null ? null : g.member(c.me.id);
		int resultCmd = 2 * f[2] - 1;
		if (g == null || g.state == 0) {
			c.result(resultCmd, 77);
		} else if (f[2] == 11) {
			answerInvitation(c, g, me, f[16] == 1);
		} else if (me == null || me.state != 3) {
			c.result(resultCmd, 27);
		} else if (f[2] == 2) {
			edit(c, g, me);
		} else if (f[2] == 3) {
			cardName(c, g, me);
		} else if (f[2] == 6 || f[2] == 7) {
			answerApplication(c, g, me, l(f, 16), f[2] == 6);
		} else if (f[2] == 8) {
			quit(c, g, me);
		}
	}

	/** 1/1: [8] name length, [9] description length, [10..11] ids length, [12..13] people length. */
	private void createGroup(Ctx c) {
		byte[] f = c.f;
		Reader r = new Reader(f, 14);
		String name = r.next(f[8] & 0xFF), note = r.next(f[9] & 0xFF);
		String ids = r.next(s(f, 10)), people = r.next(s(f, 12));
		if (name.trim().isEmpty()) {
			c.result(1, 80, new byte[8]);
			return;
		}
		if (name.length() > 16) {
			c.result(1, 148, new byte[8]);
			return;
		}
		Group g = new Group();
		g.id = st.newId();
		g.creator = c.me.id;
		g.name = name;
		g.note = note;
		Member m = new Member();
		m.user = c.me.id;
		m.type = 2;
		m.state = 3;
		m.operator = c.me.id;
		g.members.add(m);
		st.groups.put(g.id, g);
		List<Long> invited = new ArrayList<Long>();
		for (Long id : Store.parseIds(ids)) {
			if (st.users.containsKey(id) && id != c.me.id) {
				invited.add(id);
			}
		}
		for (String[] p : Store.parsePeople(people)) {
			User u = st.userByPhone(p[1]);
			if (u == null) {
				invite(c.me, p[0], p[1]);
			} else if (u.id != c.me.id) {
				invited.add(u.id);
			}
		}
		for (Long id : invited) {
			if (g.member(id) == null) {
				Member x = new Member();
				x.user = id;
				x.state = 1;
				x.via = 5;
				x.operator = c.me.id;
				g.members.add(x);
				st.newMsg(id, 5, c.me.id, id, g.id, "");
			}
		}
		st.log("group " + g.id + " '" + name + "' created by " + c.me.id + ", invited " + invited);
		c.result(1, 1, bytes().l(g.id).done());
		c.pushAll(invited, 2, bytes().l(g.id).done());
	}

	/** 1/2: [8..15] group, [16] name length, [17] description length, name, description. */
	private void edit(Ctx c, Group g, Member me) {
		byte[] f = c.f;
		Reader r = new Reader(f, 18);
		String name = r.next(f[16] & 0xFF), note = r.next(f[17] & 0xFF);
		if (me.type != 2) {
			c.result(3, 39);
			return;
		}
		if (name.trim().isEmpty()) {
			c.result(3, 80);
			return;
		}
		g.name = name;
		g.note = note;
		g.edt = new Date();
		c.result(3, 1);
		c.pushAll(members(g, 3), 4, bytes().l(g.id).done());
	}

	/** 1/3: [8] mode, [9..16] group, [17..24] user, mode 1: [25] value, else [25] length, text. */
	private void cardName(Ctx c, Group g, Member me) {
		byte[] f = c.f;
		Member target = g.member(l(f, 17));
		if (target == null || target.state != 3) {
			c.result(5, 27);
			return;
		}
		if (target != me && me.type != 2) {
			c.result(5, 39);
			return;
		}
		if (f[8] == 1) {
			target.type = f[25];
		} else {
			String card = str(f, 26, f[25] & 0xFF);
			if (card.length() > 16) {
				c.result(5, 67);
				return;
			}
			target.cardName = card;
		}
		target.edt = g.edt = new Date();
		c.result(5, 1);
		c.pushAll(members(g, 3), 6, bytes().b(f[8]).l(g.id).l(target.user).done());
	}

	/** 1/5: ask to join; the managers get a system message (ActionState 4). */
	private void join(Ctx c, long groupId) {
		Group g = st.groups.get(groupId);
		if (g == null || g.state == 0) {
			c.result(9, 77);
			return;
		}
		Member me = g.member(c.me.id);
		if (me != null && me.state == 3) {
			c.result(9, 1);
			return;
		}
		if (me == null) {
			me = new Member();
			me.user = c.me.id;
			g.members.add(me);
		}
		me.state = 1;
		me.via = 4;
		me.type = 1;
		me.operator = c.me.id;
		me.adt = me.edt = new Date();
		List<Long> managers = new ArrayList<Long>();
		for (Member m : g.members) {
			if (m.type == 2 && m.state == 3) {
				managers.add(m.user);
				st.newMsg(m.user, 4, c.me.id, m.user, g.id, "");
			}
		}
		st.log("user " + c.me.id + " asks to join group " + g.id);
		c.result(9, 1);
		c.pushAll(managers, 10, bytes().l(g.id).l(c.me.id).done());
	}

	/** 1/6 agree, 1/7 refuse: [8..15] group, [16..23] applicant. */
	private void answerApplication(Ctx c, Group g, Member me, long applicant, boolean agree) {
		int resultCmd = agree ? 11 : 13;
		Member a = g.member(applicant);
		if (me.type != 2) {
			c.result(resultCmd, 39);
			return;
		}
		if (a == null || a.state != 1 || a.via != 4) {
			c.result(resultCmd, 94);
			return;
		}
		a.state = agree ? 3 : 0;
		a.operator = c.me.id;
		a.adt = a.edt = g.edt = new Date();
		for (SysMsg m : st.msgs) {
			if (m.action == 4 && m.groupId == g.id && m.userId == applicant && m.state != 0) {
				m.state = agree ? 2 : 3;
			}
		}
		st.newMsg(applicant, agree ? 8 : 6, c.me.id, applicant, g.id, "");
		st.log("join of " + applicant + " to group " + g.id + (agree ? " agreed" : " refused") + " by " + c.me.id);
		c.result(resultCmd, 1);
		c.push(applicant, agree ? 12 : 14, bytes().l(g.id).l(c.me.id).done());
	}

	/** 1/8: leave; the last manager cannot leave while others stay. */
	private void quit(Ctx c, Group g, Member me) {
		List<Long> others = members(g, 3);
		others.remove(c.me.id);
		boolean otherManager = false;
		for (Member m : g.members) {
			otherManager |= m != me && m.type == 2 && m.state == 3;
		}
		if (me.type == 2 && !otherManager && !others.isEmpty()) {
			c.result(15, 87);
			return;
		}
		me.state = 0;
		me.edt = g.edt = new Date();
		if (others.isEmpty()) {
			g.state = 0;
		}
		st.log("user " + c.me.id + " left group " + g.id);
		c.result(15, 1);
		c.pushAll(others, 16, bytes().l(g.id).l(c.me.id).done());
	}

	/** 1/11: [8..15] group, [16] 1 agree / 2 refuse an invitation. */
	private void answerInvitation(Ctx c, Group g, Member me, boolean agree) {
		if (me == null || me.state != 1 || me.via != 5) {
			c.result(21, 94);
			return;
		}
		me.state = agree ? 3 : 0;
		me.adt = me.edt = g.edt = new Date();
		for (SysMsg m : st.msgs) {
			if (m.action == 5 && m.owner == c.me.id && m.groupId == g.id && m.state != 0) {
				m.state = agree ? 2 : 3;
			}
		}
		st.newMsg(me.operator, agree ? 9 : 7, c.me.id, me.operator, g.id, "");
		c.result(21, 1);
		List<Long> told = members(g, 3);
		if (!told.contains(me.operator)) {
			told.add(me.operator);
		}
		c.pushAll(told, 22, bytes().l(g.id).l(c.me.id).b(agree ? 1 : 2).done());
	}

	private static List<Long> members(Group g, int state) {
		List<Long> ids = new ArrayList<Long>();
		for (Member m : g.members) {
			if (m.state == state) {
				ids.add(m.user);
			}
		}
		return ids;
	}
}
