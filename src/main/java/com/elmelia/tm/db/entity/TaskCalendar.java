/*
 * Maps a calendar to the TASKCALENDAR table, keyed by a server-assigned calendarID with
 * auto-increment turned off. It records owner, name and color, visibility, default and read-type
 * values as int columns, and EDT and update timestamps. The two @Transient fields, isSelected and
 * tempCalendarName, are never written to the database.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

/**
 * 数据库日历表
 */
@Table(name = "TASKCALENDAR")
public class TaskCalendar implements Serializable {

    private static final long serialVersionUID = 1989451219433022834L;
    @Id(column = "SERVERID")
    @NoAutoIncrement
    private long calendarID;// 日历表ID

    /**
     * Stores the owner's SERVERID in USER_ID.
     */
    @Foreign(column = "USER_ID", foreign = "SERVERID")
    private Friend user;// 日历所有者

    @Column(column = "STATE")
    private int state;// 状态

    @Column(column = "NAME")
    private String name;// 名称

    @Column(column = "EDT")
    private Date EDT;// 最后操作时间

    @Column(column = "ShowColor")
    private String color;

    /**
     * An int column here, whereas ManagerCalendarEntity keeps its own isShow as a boolean.
     */
    @Column(column = "IsShow")
    private int isShow;

    @Column(column = "IsDefault")
    private int isDefault;

    @Column(column = "ReadType")
    private int readType;

    @Column(column = "UpdateTime")
    private Date updateTime;

    /**
     * Not persisted, so it is false on every calendar freshly loaded from the database.
     */
    @Transient
    public boolean isSelected;

    /**
     * Not persisted; it is null on every calendar freshly loaded from the database.
     */
    @Transient
    public String tempCalendarName;

    public long getCalendarID() {
        return calendarID;
    }

    public void setCalendarID(long calendarID) {
        this.calendarID = calendarID;
    }

    public Friend getUser() {
        return user;
    }

    public void setUser(Friend user) {
        this.user = user;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getEDT() {
        return EDT;
    }

    public void setEDT(Date EDT) {
        this.EDT = EDT;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
