/*
 * Keeps the signed-in account as one row of the loginuser table. The row holds credentials,
 * profile data, limits, alert and do-not-disturb settings, the week start, and the last time each
 * synced list was refreshed. It is keyed by the server user id, supplied rather than generated
 * because of @NoAutoIncrement, and it links to the default TaskCalendar through a foreign column
 * that refers to that calendar's SERVERID. Getters and setters only copy fields; no method checks
 * or derives a value.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

@Table(name = "loginuser")
public class LoginUserDBEntity {

	// 用户信息
	@Id(column = "SERVERID")
	@NoAutoIncrement
	private long mUserID;

	@Column(column = "ACCOUNT")
	private String mAccount;// Account

	@Column(column = "PWD")
	private String mPWD;// PassWord

	@Column(column = "NAME")
	private String mName;

	@Column(column = "TEL")
	private String mTel;

	@Column(column = "EMAIL")
	private String mEmail;

	@Column(column = "PHOTO")
	private String mPhoto;

	// 多对一 外键
	@Foreign(column = "DEAFAULTCALENDARID", foreign = "SERVERID")
	private TaskCalendar mDefaultCalendar;

	/**
	 * The friend and event-actor caps are held as plain ints. This class only stores them and
	 * enforces neither.
	 */
	@Column(column = "FRIENDMAXCOUNT")
	private int mMaxFriend;

	@Column(column = "EVENTACTORMAXCOUNT")
	private int mMaxActor;

	/**
	 * Starts true, like isShowMsg below, while mIsDND starts false. A newly built user is
	 * therefore searchable, shows messages and has do-not-disturb off until loaded or set.
	 */
	@Column(column = "CANBESEARCH")
	private boolean isCanBeSearch = true;

	@Column(column = "ISACTIVEEMAIL")
	private boolean isActivrEmail;

	@Column(column = "LOGINTIME")
	private Date mLoginTime;

	@Column(column = "EDT")
	private Date mEDT;

	@Column(column = "ALERTDT")
	private Date mAlerTime;

	@Column(column = "ALERTTYPE")
	private int mAlerType;

	@Column(column = "ISSHOWMSG")
	private boolean isShowMsg = true;

	/**
	 * Read through getIsDND and written through setIsDND. The window in mStartDND and mEndDND is
	 * stored next to the flag, and nothing here checks that the start comes before the end.
	 */
	@Column(column = "ISDND")
	private boolean mIsDND = false;

	@Column(column = "STARTDND")
	private Date mStartDND;

	@Column(column = "ENDDND")
	private Date mEndDND;
	// 最后一次更新event时间
	@Column(column = "UPDATEEVENTLIST")
	private Date updateTaskDate;
	// 最后一次更新好友时间
	@Column(column = "UPDATEFRIENDLIST")
	private Date updateFriendDate;
	// 最后一次更新日历时间
	@Column(column = "UPDATECALENDARLIST")
	private Date updateCalendarDate;
	// 最后一次更新群组时间
	@Column(column = "UPDATEGROUPLIST")
	private Date updateGroupDate;
	// 最后一次更新通讯录时间
	@Column(column = "UPDATECONTACT")
	private Date updateContactDate;
	// 最后一次同步系统消息
	@Column(column = "UPDATESYSRECODELIST")
	private Date updateSysMessageDate;
	// 每周起始日
	@Column(column = "WEEKSTART")
	private int mWeekStart;
	// 最后修改时间
	@Column(column = "UPDATEWEEKSTART")
	private Date mUpdateWeekDate;

	public long getUserID() {
		return mUserID;
	}

	public void setUserID(long mUserID) {
		this.mUserID = mUserID;
	}

	public String getAccount() {
		return mAccount;
	}

	/**
	 * Writes the same field as setDefaultCalendarID; either one sets the calendar referenced
	 * through the DEAFAULTCALENDARID column.
	 */
	public void setmDefaultCalendar(TaskCalendar mDefaultCalendar) {
		this.mDefaultCalendar = mDefaultCalendar;
	}

	public void setAccount(String mAccount) {
		this.mAccount = mAccount;
	}

	public String getPWD() {
		return mPWD;
	}

	public void setPWD(String mPWD) {
		this.mPWD = mPWD;
	}

	public Date getLoginTime() {
		return mLoginTime;
	}

	public void setLoginTime(Date mLoginTime) {
		this.mLoginTime = mLoginTime;
	}

	public Date getEDT() {
		return mEDT;
	}

	public void setEDT(Date mEDT) {
		this.mEDT = mEDT;
	}

	/**
	 * Alert time and type are stored as given; the meaning of the int type is not decided anywhere
	 * in this class.
	 */
	public Date getAlerTime() {
		return mAlerTime;
	}

	public void setAlerTime(Date mAlerTime) {
		this.mAlerTime = mAlerTime;
	}

	public int getAlerType() {
		return mAlerType;
	}

	public void setAlerType(int mAlerType) {
		this.mAlerType = mAlerType;
	}

	public boolean isShowMsg() {
		return isShowMsg;
	}

	public void setShowMsg(boolean isShowMsg) {
		this.isShowMsg = isShowMsg;
	}

	public boolean getIsDND() {
		return mIsDND;
	}

	public void setIsDND(boolean mIsDND) {
		this.mIsDND = mIsDND;
	}

	public Date getStartDND() {
		return mStartDND;
	}

	public void setStartDND(Date mStartDND) {
		this.mStartDND = mStartDND;
	}

	public Date getEndDND() {
		return mEndDND;
	}

	public void setEndDND(Date mEndDND) {
		this.mEndDND = mEndDND;
	}

	public int getMaxFriend() {
		return mMaxFriend;
	}

	public void setMaxFriend(int mMaxFriend) {
		this.mMaxFriend = mMaxFriend;
	}

	public int getMaxActor() {
		return mMaxActor;
	}

	public void setMaxActor(int mMaxActor) {
		this.mMaxActor = mMaxActor;
	}

	public boolean getIsCanBeSearch() {
		return isCanBeSearch;
	}

	public void setIsCanBeSearch(boolean isCanBeSearch) {
		this.isCanBeSearch = isCanBeSearch;
	}

	public String getTel() {
		return mTel;
	}

	public void setTel(String mTel) {
		this.mTel = mTel;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getPhoto() {
		return mPhoto;
	}

	public void setPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

	public TaskCalendar getDefaultCalendar() {
		return mDefaultCalendar;
	}

	/**
	 * Same effect as setmDefaultCalendar: it stores the TaskCalendar object itself, not a number.
	 */
	public void setDefaultCalendarID(TaskCalendar defaultCalendarID) {
		this.mDefaultCalendar = defaultCalendarID;
	}

	public boolean isActivrEmail() {
		return isActivrEmail;
	}

	public void setActivrEmail(boolean isActivrEmail) {
		this.isActivrEmail = isActivrEmail;
	}

	/**
	 * These sync timestamps use the same column names as DataUpdateObject (UPDATEEVENTLIST,
	 * UPDATEFRIENDLIST and UPDATEGROUPLIST), but in a different table. Each is a plain Date with
	 * no default, so it reads null until set or loaded.
	 */
	public Date getUpdateTaskDate() {
		return updateTaskDate;
	}

	public void setUpdateTaskDate(Date updateTaskDate) {
		this.updateTaskDate = updateTaskDate;
	}

	public Date getUpdateCalendarDate() {
		return updateCalendarDate;
	}

	public void setUpdateCalendarDate(Date updateCalendarDate) {
		this.updateCalendarDate = updateCalendarDate;
	}

	public Date getUpdateFriendDate() {
		return updateFriendDate;
	}

	public void setUpdateFriendDate(Date updateFriendDate) {
		this.updateFriendDate = updateFriendDate;
	}

	public Date getUpdateGroupDate() {
		return updateGroupDate;
	}

	public void setUpdateGroupDate(Date updateGroupDate) {
		this.updateGroupDate = updateGroupDate;
	}

	public Date getUpdateSysMessageDate() {
		return updateSysMessageDate;
	}

	public void setUpdateSysMessageDate(Date updateSysMessageDate) {
		this.updateSysMessageDate = updateSysMessageDate;
	}

	public Date getUpdateWeekDate() {
		return mUpdateWeekDate;
	}

	public void setUpdateWeekDate(Date mUpdateWeekDate) {
		this.mUpdateWeekDate = mUpdateWeekDate;
	}

	/**
	 * setWeekStart leaves mUpdateWeekDate unchanged; the two values are updated independently, and
	 * no range is enforced on the week start.
	 */
	public int getWeekStart() {
		return mWeekStart;
	}

	public void setWeekStart(int mWeekStart) {
		this.mWeekStart = mWeekStart;
	}

	/**
	 * Last refresh time of the contact list, stored in UPDATECONTACT. DataUpdateObject has no
	 * matching column for it.
	 */
	public Date getUpdateContactDate() {
		return updateContactDate;
	}

	public void setUpdateContactDate(Date updateContactDate) {
		this.updateContactDate = updateContactDate;
	}

}
