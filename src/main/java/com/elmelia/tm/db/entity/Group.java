package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 群组，主键为服务器群组id（SERVERID），GROUPMEMBER.GROUPINFO_ID 指向它
 */
@Table(name = "GROUPINFO")
public class Group implements Serializable {

	private static final long serialVersionUID = 110L;

	// 服务器群组id
	@Id(column = "SERVERID")
	@NoAutoIncrement
	private long groupID;

	// 群名称
	@Column(column = "NAME")
	private String name;

	// 群描述
	@Column(column = "NOTE")
	private String note;

	// 群状态，大于0为有效
	@Column(column = "STATE")
	private int state;

	// 创建时间
	@Column(column = "REGISTERTIME")
	private Date registerTime;

	@Column(column = "EDT")
	private Date EDT;

	// 创建者
	@Foreign(column = "USER", foreign = "SERVERID")
	private Friend user;

	// 创建者名称
	@Column(column = "USERNAME")
	private String userName;

	// 群成员，单独存于GROUPMEMBER
	@Transient
	private List<GroupMember> members;

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(Date registerTime) {
		this.registerTime = registerTime;
	}

	public Date getEDT() {
		return EDT;
	}

	public void setEDT(Date eDT) {
		EDT = eDT;
	}

	public Friend getUser() {
		return user;
	}

	public void setUser(Friend user) {
		this.user = user;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<GroupMember> getMembers() {
		return members;
	}

	public void setMembers(List<GroupMember> members) {
		this.members = members;
	}
}
