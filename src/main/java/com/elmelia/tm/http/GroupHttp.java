package com.elmelia.tm.http;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.UpdateTimeStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 群组、群成员与群资料的网络操作
 */
public class GroupHttp extends HttpBase {

	/**
	 * 群组同步结果监听（未使用）
	 */
	public interface GroupCallback {
	}

	public GroupHttp(Context context) {
		super(context);
	}

	/**
	 * 同步我所在的群组。replace 为 true 时逐个群再同步成员；为 false 时保存随群带回的成员并广播
	 * com.hampoo.init.group.list
	 */
	public final void syncGroups(boolean replace) {
		UpdateTimeStore timeStore = new UpdateTimeStore(context, userId);
		request("/api/InitGroups", syncParams(isoTime(timeStore.getGroupUpdateDate())), HttpRequest.HttpMethod.GET,
				new GroupInfoCallback(this, replace, timeStore));
	}

	/**
	 * 同步一个群的成员
	 */
	public final void syncGroupMembers(long groupId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addQueryStringParameter("gid", String.valueOf(groupId));
		request("/api/GetGroupMembers", params, HttpRequest.HttpMethod.GET, new GroupMemberCallback(this, groupId));
	}

	/**
	 * 取群资料，成功时把 Group 作为 obj 以 what 发给 handler
	 */
	public final void getGroupInfo(long groupId, Handler handler, int what) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addQueryStringParameter("gid", String.valueOf(groupId));
		request("/api/GetGroupInfo", params, HttpRequest.HttpMethod.GET,
				new com.elmelia.tm.http.GroupCallback(this, handler, what));
	}

	/**
	 * 保存群成员：同一群同一用户只保留一行
	 */
	final void updateGroupMembersTime(GroupMember member) throws DbException {
		if (member.getGroup() != null && member.getUser() != null) {
			GroupMember old = db.findFirst(Selector.from(GroupMember.class).where(
					WhereBuilder.b("GROUPINFO_ID", "=", member.getGroup().getGroupID()).and("USER", "=",
							member.getUser().getUserID())));
			if (old != null) {
				member.setId(old.getId());
			}
		}
		db.saveOrUpdate(member);
	}

	/**
	 * 记下群成员的同步时间，不比已记下的旧时返回 true
	 */
	final boolean updateGroupTime(long groupId, String edt) {
		try {
			Group group = db.findFirst(Selector.from(Group.class).where("SERVERID", "=", groupId));
			if (group == null || edt == null || edt.length() == 0) {
				return false;
			}
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(edt);
			if (group.getEDT() != null && group.getEDT().after(date)) {
				return false;
			}
			group.setEDT(date);
			db.saveOrUpdate(group);
			return true;
		} catch (DbException e) {
			LogUtil.logException(context, e);
		} catch (ParseException e) {
			LogUtil.logException(context, e);
		}
		return false;
	}
}
