/*
 * Stores one phone contact as a row of the MOBILECONTRACTS table. Each row holds a name, a number,
 * a head image, a numeric state and an edit time, and toString renders every field.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "MOBILECONTRACTS")
public class InfoGroupModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id(column = "ID")
	private long ID;
	@Column(column = "SERVERID")
	private long serverID;
	@Column(column = "NAME")
	private String name;
	@Column(column = "TEL")
	private String tel;
	@Column(column = "HEADIMAGE")
	private String headImg;
	@Column(column = "STATE")
	private int state;
	@Column(column = "EDT")
	private Date EDT;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getServerID() {
		return serverID;
	}

	public void setServerID(long serverID) {
		this.serverID = serverID;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * Lists every field in declaration order; unset strings and dates print as null.
	 */
	@Override
	public String toString() {
		return "InfoGroupModel [ID=" + ID + ", serverID=" + serverID + ", name="
				+ name + ", tel=" + tel + ", headImg=" + headImg + ", state="
				+ state + ", EDT=" + EDT + "]";
	}


}
