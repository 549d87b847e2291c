package com.elmelia.tm.utils;

import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.TaskActor;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算抄送人/参与人修改前后的差集，供修改任务、活动的数据包使用
 */
public final class CcListUtils {

	/**
	 * 新选的人中原来没有的：有用户ID的放入 addIds，没有的以“备注名|手机号”放入 addNames；
	 * 原来有（发起人除外）、新选的人中没有的用户ID放入 removedIds。
	 * 有用户ID的按ID比较，没有的按手机号比较。
	 */
	public static void diff(List<GroupMember> selected, List<TaskActor> actors, ArrayList<Long> addIds,
			ArrayList<String> addNames, ArrayList<Long> removedIds) {
		// Null lists count as empty. The output lists are appended to, never cleared.
		List<TaskActor> old = actors != null ? actors : new ArrayList<TaskActor>();
		List<GroupMember> now = selected != null ? selected : new ArrayList<GroupMember>();
		for (GroupMember m : now) {
			Friend user = m.getUser();
			if (user == null || containsUser(old, user)) {
				continue;
			}
			if (user.getUserID() > 0) {
				addIds.add(user.getUserID());
			} else {
				// A user without an ID is sent as note name and phone number joined by "|".
				addNames.add(user.getNoteName() + "|" + user.getTel());
			}
		}
		for (TaskActor actor : old) {
			Friend user = actor.getUser();
			// Actors of type 1 or 4 are never reported as removed.
			if (user == null || actor.getType() == 1 || actor.getType() == 4) {
				continue;
			}
			if (!containsMember(now, user)) {
				removedIds.add(user.getUserID());
			}
		}
	}

	/** 修改任务详情的抄送人 */
	public static void diffMembers(List<GroupMember> selected, List<TaskActor> actors, ArrayList<Long> addIds,
			ArrayList<String> addNames, ArrayList<Long> removedIds) {
		diff(selected, actors, addIds, addNames, removedIds);
	}

	/** 修改活动的参与人 */
	public static void splitMemberLists(List<GroupMember> selected, List<TaskActor> actors, ArrayList<Long> addIds,
			ArrayList<String> addNames, ArrayList<Long> removedIds) {
		diff(selected, actors, addIds, addNames, removedIds);
	}

	/** 活动详情里修改参与人 */
	public static void splitActorChanges(List<GroupMember> selected, List<TaskActor> actors, ArrayList<Long> addIds,
			ArrayList<String> addNames, ArrayList<Long> removedIds) {
		diff(selected, actors, addIds, addNames, removedIds);
	}

	private static boolean sameUser(Friend a, Friend b) {
		// If either side has an ID, the IDs decide. Phone numbers are compared only when both lack
		// an ID, and a null phone never matches.
		if (a.getUserID() > 0 || b.getUserID() > 0) {
			return a.getUserID() == b.getUserID();
		}
		return a.getTel() != null && a.getTel().equals(b.getTel());
	}

	private static boolean containsUser(List<TaskActor> actors, Friend user) {
		for (TaskActor actor : actors) {
			if (actor.getUser() != null && sameUser(actor.getUser(), user)) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsMember(List<GroupMember> members, Friend user) {
		for (GroupMember m : members) {
			if (m.getUser() != null && sameUser(m.getUser(), user)) {
				return true;
			}
		}
		return false;
	}
}
