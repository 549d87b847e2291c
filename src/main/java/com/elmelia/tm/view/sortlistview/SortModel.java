package com.elmelia.tm.view.sortlistview;

import java.io.Serializable;

/**
 * 按拼音首字母排序的联系人条目
 */
public class SortModel implements Serializable {

	private static final long serialVersionUID = 1L;

	// 用户服务器id
	private long id;
	// 显示名称
	private String name;
	// 手机号
	private String phoneNum;
	// 头像文件名
	private String avatarUrl;
	// 名称拼音首字母串
	private String nameInitialSpell;
	// 索引字母（A-Z 或 #）
	private String sortLetters;
	// 好友状态
	private int status;
	// 选中状态：1 已选中
	private int state;
	// 是否显示勾选框：1 显示
	private int showOrHide;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setNameInitialSpell(String nameInitialSpell) {
		this.nameInitialSpell = nameInitialSpell;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getShowOrHide() {
		return showOrHide;
	}
}
