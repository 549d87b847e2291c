/*
 * Links one Friend to one Group as a row of the GROUPMEMBER table, through foreign columns that
 * refer to SERVERID in each referenced table. The member carries its own type and state codes, and
 * note and card names in raw, initial and spelled forms. It also holds an operator id, an enable
 * flag and two timestamps. sortLetters and isSelected live only in memory, for list ordering and
 * selection. Equality is decided by the group id and the user, not by the local id.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

@Table(name = "GROUPMEMBER")
public class GroupMember implements Serializable {

	private static final long serialVersionUID = 100L;

	/**
	 * The names are listed in order, so their ordinals run from 0 to 3. The state field below is a
	 * plain int, and this class never converts between it and the enum.
	 */
	public enum MemberState {
		Unavailable, // 不可用
		Checking, // 待验证
		Validate, // 已验证
		Available,// 正常状态可用
	}

	// id
	@Id(column = "id")
	private int id;

	// 组
	@Foreign(column = "GROUPINFO_ID", foreign = "SERVERID")
	private Group group;

	// 用户
	@Foreign(column = "USER", foreign = "SERVERID")
	private Friend user;

	// 成员类型
	@Column(column = "GROUPMEMBERTYPE")
	private int memberType;

	// 成员状态
	@Column(column = "STATE")
	private int state;

	@Column(column = "NoteName")
	private String NoteName;

	@Column(column = "NoteNameInitial")
	private String NoteNameInitial;

	@Column(column = "NoteNameSpell")
	private String NoteNameSpell;

	@Column(column = "NoteNameInitialSpell")
	private String NoteNameInitialSpell;

	@Column(column = "CardName")
	private String CardName;

	@Column(column = "CardNameSpell")
	private String CardNameSpell;

	@Column(column = "CardNameInitial")
	private String CardNameInitial;

	@Column(column = "CardNameInitialSpell")
	private String CardNameInitialSpell;

	@Column(column = "NameSpell")
	private String Name;

	@Column(column = "NameInitial")
	private String NameInitial;

	@Column(column = "CardNameSpell")
	private String NameSpell;

	@Column(column = "NameInitialSpell")
	private String NameInitialSpell;

	/**
	 * Not stored by xUtils, so any sort letter must be computed again after the member is loaded
	 * from the table.
	 */
	@Transient
	private String sortLetters;

	/**
	 * Starts as an empty string, so a new member's note is not null until a setter changes it.
	 */
	@Column(column = "NOTE")
	private String note = "";

	@Column(column = "OPERATOR")
	private long operator;

	/**
	 * A newly built member is enabled; only setEnable or a loaded row changes this.
	 */
	@Column(column = "ISENABLE")
	private boolean isEnable = true;

	@Column(column = "ADT")
	private Date ADT;

	@Column(column = "EDT")
	private Date EDT;

	@Transient
	private boolean isSelected;

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Friend getUser() {
		return user;
	}

	public void setUser(Friend user) {
		this.user = user;
	}

	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public String getCardName() {
		return CardName;
	}

	public void setCardName(String cardName) {
		CardName = cardName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getOperator() {
		return operator;
	}

	public void setOperator(long operator) {
		this.operator = operator;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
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

	public Date getADT() {
		return ADT;
	}

	public void setADT(Date aDT) {
		ADT = aDT;
	}

	public String getNoteNameInitial() {
		return NoteNameInitial;
	}

	public void setNoteNameInitial(String noteNameInitial) {
		NoteNameInitial = noteNameInitial;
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

	public String getNoteName() {
		return NoteName;
	}

	public void setNoteName(String NoteName) {
		this.NoteName = NoteName;
	}

	public String getCardNameInitial() {
		return CardNameInitial;
	}

	public void setCardNameInitial(String cardNameInitial) {
		CardNameInitial = cardNameInitial;
	}

	public String getCardNameInitialSpell() {
		return CardNameInitialSpell;
	}

	public void setCardNameInitialSpell(String cardNameInitialSpell) {
		CardNameInitialSpell = cardNameInitialSpell;
	}

	public String getCardNameSpell() {
		return CardNameSpell;
	}

	public void setCardNameSpell(String cardNameSpell) {
		CardNameSpell = cardNameSpell;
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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Two members are equal only when all of these hold: the other member has both a group and a
	 * user set, both groups have the same group id, this member also has a user, and the users
	 * match under Friend.equals, which compares user ids. Example: two members with different
	 * local ids but the same group id 7 and user id 42 are equal, while the same user in group 8
	 * is not.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof GroupMember) {
			GroupMember member = (GroupMember) o;
			if (member.getGroup() != null && member.getUser() != null
					&& member.getGroup().getGroupID() == group.getGroupID()
					&& member.getUser() != null && getUser() != null
					&& getUser().equals(member.getUser())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Local key assigned on insert. equals ignores it, so it has no effect on matching members.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
