/*
 * Maps one row of the CALENDARSHARE table through xUtils annotations. Each row pairs a
 * TaskCalendar with a Friend through the CALENDAR_ID and USER_ID foreign columns, which both refer
 * to the SERVERID column of the referenced table, and carries a state code and two timestamps. The
 * class holds no logic: its getters and setters only copy fields.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

@Table(name = "CALENDARSHARE")
public class CalendarShare {

	@Id(column = "ID")
	private long id;

	// 多对一 外键
	@Foreign(column = "CALENDAR_ID", foreign = "SERVERID")
	private TaskCalendar calendar;
	// 多对一 外键
	@Foreign(column = "USER_ID", foreign = "SERVERID")
	private Friend friend;

	@Column(column = "STATE")
	private int state;

	@Column(column = "EDT")
	private Date EDT;

	@Column(column = "UPDATETIME")
	private Date UpdateTime;
	

	public TaskCalendar getCalendar() {
		return calendar;
	}

	public void setCalendar(TaskCalendar calendar) {
		this.calendar = calendar;
	}

	public Friend getFriend() {
		return friend;
	}

	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Date getEDT() {
		return EDT;
	}

	public void setEDT(Date eDT) {
		EDT = eDT;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}

}
