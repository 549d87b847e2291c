/*
 * Holds one contact as a row of the FRIEND table. The key is the server-side user id, so local
 * rows line up with server records and with the SERVERID foreign columns in CalendarShare and
 * GroupMember. Besides profile data, it stores the display name and the note name, each in raw,
 * initial and spelled forms, plus a sortLetter that lists can sort and group by. Two instances are
 * equal when their user ids match, and isFriend turns the numeric state into a yes or no answer.
 * Distance and coordinates live only in memory.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

@Table(name = "FRIEND")
public class Friend implements Serializable {

	private static final long serialVersionUID = 120L;
	@Id(column = "SERVERID")
	@NoAutoIncrement
	private long userID;

	@Column(column = "Name")
	private String Name;

	@Column(column = "NameInitial")
	private String NameInitial;

	@Column(column = "NameInitialSpell")
	private String NameInitialSpell;

	@Column(column = "NameSpell")
	private String NameSpell;

	/**
	 * Starts as an empty string rather than null, so a friend without a note name reads back as ""
	 * until a setter or a loaded row replaces it.
	 */
	@Column(column = "NoteName")
	private String NoteName = "";

	@Column(column = "NoteNameInitial")
	private String NoteNameInitial;

	@Column(column = "NoteNameInitialSpell")
	private String NoteNameInitialSpell;

	@Column(column = "NoteNameSpell")
	private String NoteNameSpell;

	@Column(column = "ACCOUNT")
	private String account;

	@Column(column = "EMAIL")
	private String email;

	@Column(column = "TEL")
	private String tel;

	@Column(column = "PHOTO")
	private String photo;

	@Column(column = "ADDFRIENDTYPE")
	private int AddFriendType;

	// 2 或 4 视为好友，见 isFriend()
	@Column(column = "STATE")
	private int state;

	@Column(column = "NOTE")
	private String note;

	@Column(column = "ADT")
	private Date ADT;

	@Column(column = "EDT")
	private Date EDT;

	// 拼音的首字母
	@Column(column = "sortLetter")
	private String sortLetter;
	// 邮箱是否被激活
	private int IsActiveEmail;
	@Transient
	private int distance; // 距离
	@Transient
	private double lat;
	@Transient
	private double lng;

	public String getNoteName() {
		return NoteName;
	}

	public void setNoteName(String NoteName) {
		this.NoteName = NoteName;
	}

	public String getNoteNameInitial() {
		return NoteNameInitial;
	}

	public void setNoteNameInitial(String NoteNameInitial) {
		this.NoteNameInitial = NoteNameInitial;
	}

	public String getNoteNameInitialSpell() {
		return NoteNameInitialSpell;
	}

	public void setNoteNameInitialSpell(String noteNameInitialSpell) {
		NoteNameInitialSpell = noteNameInitialSpell;
	}

	public String getNoteNameSpell() {
		return NoteNameSpell;
	}

	public void setNoteNameSpell(String noteNameSpell) {
		NoteNameSpell = noteNameSpell;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getADT() {
		return ADT;
	}

	public void setADT(Date aDT) {
		ADT = aDT;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public Date getEDT() {
		return EDT;
	}

	public void setEDT(Date eDT) {
		EDT = eDT;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNameInitial() {
		return NameInitial;
	}

	public void setNameInitial(String nameInitial) {
		NameInitial = nameInitial;
	}

	public String getNameInitialSpell() {
		return NameInitialSpell;
	}

	public void setNameInitialSpell(String nameInitialSpell) {
		NameInitialSpell = nameInitialSpell;
	}

	public String getNameSpell() {
		return NameSpell;
	}

	public void setNameSpell(String nameSpell) {
		NameSpell = nameSpell;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Compares only userID, so two objects with different names or states but the same id are
	 * equal. Null or a non-Friend gives false. GroupMember.equals relies on this to match users.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Friend) {
			if (((Friend) o).getUserID() == userID) {
				return true;
			}
		}
		return false;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public int getIsActiveEmail() {
		return IsActiveEmail;
	}

	public void setIsActiveEmail(int isActiveEmail) {
		IsActiveEmail = isActiveEmail;
	}

	/**
	 * Example: state 2 or 4 gives true, and state 3 or 0 gives false. A newly built Friend has
	 * state 0, so it is not a friend until a state is set.
	 */
	public boolean isFriend() {
		return state == 2 || state == 4;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getAddFriendType() {
		return AddFriendType;
	}

	public void setAddFriendType(int addFriendType) {
		AddFriendType = addFriendType;
	}

}
