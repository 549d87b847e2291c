/*
 * Persists, per user, when each kind of list was last refreshed, as one row of the UPDATETIM
 * table. Each Date field is stored under a column whose name differs from the field name, so
 * queries must use the column names given in the annotations. The class only carries data: nothing
 * in it sets or compares the times.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "UPDATETIM")
public class DataUpdateObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id(column = "ID")
	private int ID;
	// 用户信息
	@Column(column = "USERINFO_ID")
	private long userID;

	@Column(column = "UPDATEEVENTLIST")
	private Date updateTaskTime;

	@Column(column = "UPDATEFRIENDLIST")
	private Date updateFriendTime;

	@Column(column = "UPDATEGROUPLIST")
	private Date updateGroupTime;

	@Column(column = "CALENDARLIST")
	private Date updateCalendarTime;

	@Column(column = "UPDATEOTHEREVENTLIST")
	private Date updateOtherEventList;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public Date getUpdateTaskTime() {
		return updateTaskTime;
	}

	public void setUpdateTaskTime(Date updateTaskTime) {
		this.updateTaskTime = updateTaskTime;
	}

	public Date getUpdateFriendTime() {
		return updateFriendTime;
	}

	public void setUpdateFriendTime(Date updateFriendTime) {
		this.updateFriendTime = updateFriendTime;
	}

	public Date getUpdateGroupTime() {
		return updateGroupTime;
	}

	public void setUpdateGroupTime(Date updateGroupTime) {
		this.updateGroupTime = updateGroupTime;
	}

	public Date getUpdateCalendarTime() {
		return updateCalendarTime;
	}

	public void setUpdateCalendarTime(Date updateCalendarTime) {
		this.updateCalendarTime = updateCalendarTime;
	}

	public Date getUpdateOtherEventList() {
		return updateOtherEventList;
	}

	public void setUpdateOtherEventList(Date updateOtherEventList) {
		this.updateOtherEventList = updateOtherEventList;
	}

}
