package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统消息（好友申请、群组申请/邀请及其结果），主键为服务器消息id
 */
@Table(name = "SYSTEMMSG")
public class SysMessage implements Serializable {

	private static final long serialVersionUID = 130L;

	@Id(column = "ID")
	@NoAutoIncrement
	private long id;

	// 群组id，0 为好友消息
	@Column(column = "GROUPID")
	private long groupId;

	// 消息状态：4 未读，1 已读，2 已同意，3 已拒绝，5 已取消，0 已删除
	@Column(column = "STATE")
	private int state;

	// 消息类型，见 SysMessageAdapter
	@Column(column = "ACTIONSTATE")
	private int actionState;

	@Column(column = "REMARK")
	private String remake;

	@Column(column = "EDT")
	private Date edt;

	@Column(column = "USERID")
	private long userId;

	@Column(column = "USERNAME")
	private String userName;

	@Column(column = "GROUPNAME")
	private String groupName;

	@Column(column = "TOUSERID")
	private long toUserId;

	@Column(column = "TOUSERNAME")
	private String toUserName;

	@Column(column = "FRIENDNOTE")
	private String friendNote = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getActionState() {
		return actionState;
	}

	public void setActionState(int actionState) {
		this.actionState = actionState;
	}

	public void setRemake(String remake) {
		this.remake = remake;
	}

	public Date getEdt() {
		return edt;
	}

	public void setEdt(Date edt) {
		this.edt = edt;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getFriendNote() {
		return friendNote;
	}

	public void setFriendNote(String friendNote) {
		this.friendNote = friendNote;
	}

	/**
	 * 同一服务器消息id即同一条消息（SystemMessageActivity 按此合并列表）
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof SysMessage && ((SysMessage) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
