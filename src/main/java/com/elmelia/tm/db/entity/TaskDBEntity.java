/*
 * Maps a task to the EVENTINFO table, keyed by a server-assigned taskID with auto-increment turned
 * off. Foreign columns link the creator, the assignee and the calendar by their SERVERID values.
 * Plain columns hold title and remark, the creation, start, end, deadline, completion and reply
 * times, state, level, type, repeat and alarm values and several flags. SchduleEvent copies its
 * fields from this class, and Reply and TaskActor point at its SERVERID column.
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
 * 事件实体
 */

@Table(name = "EVENTINFO")
public class TaskDBEntity implements Serializable {
    private static final long serialVersionUID = 3L;
    @Id(column = "SERVERID")
    @NoAutoIncrement
    private long taskID;// 事件ID

    /**
     * The column is USERI_ID, so a query on the creator must use that name rather than the USER_ID
     * used by the other tables.
     */
    @Foreign(column = "USERI_ID", foreign = "SERVERID")
    private Friend user;// 事件发起者

    @Column(column = "USER_NAME")
    private String userName;//任务的发起者的名称

    /**
     * Field title maps to column CONTENT and field content maps to REMARK, so queries must use the
     * column names, not the field names.
     */
    @Column(column = "CONTENT")
    private String title;// 事件标题

    @Column(column = "REMARK")
    private String content;// 事件描述

    @Column(column = "CREATEDATETIME")
    private Date creatTime;// 创建时间

    @Column(column = "STARTDATETIME")
    private Date startTime;// 开始时间

    /**
     * SchduleEvent's copy constructor uses this both as its endTime and as its dateTime.
     */
    @Column(column = "ENDDATETIME")
    private Date endTime;// 结束时间

    @Column(column = "DEADTIME")
    private Date overdueTime;// 最后处理时间

    @Transient
    private Date newStartTime;

    private Date newEndTime;

    @Column(column = "COMPLETEDDATETIME")
    private Date finishTime;// 完成时间

    @Column(column = "REVCOMPLETEDDATETIME")
    private Date revFinishTime;// 接受完成时间

    @Column(column = "STATE")
    private int state;// 事件状态

    @Column(column = "ACTORTYPE")
    private int actorType;// 接收者类型

    @Column(column = "EDT")
    private Date EDT;// 最后操作时间

    @Column(column = "UPDATEDETAILTIME")
    private Date updateTime;

    /**
     * Defaults to 0; SchduleEvent copies it into taskRole.
     */
    @Column(column = "EVENTLEVELTYPE")
    private int level = 0;// 事件级别，用来表示重要性

    /**
     * Defaults to 1; SchduleEvent copies it into taskType.
     */
    @Column(column = "EVENTTYPE")
    private int type = 1;// 事件类型

    /**
     * Defaults to 0; SchduleEvent copies it and compares it in equals.
     */
    @Column(column = "REPEATTYPE")
    private int repeatType = 0;// 重复类型

    /**
     * A byte, so alarm values must fit in -128 to 127.
     */
    @Column(column = "ALARMTIME")
    private byte alarmPoint;// 事件提醒时间

    @Column(column = "UNREADCOUNT")
    private int unreadCount;

    @Foreign(column = "CALENDARID", foreign = "SERVERID")
    private TaskCalendar calendar;

    /**
     * Like the creator link, this uses a USERI-style name, REVUSERI_ID, holding the assignee's
     * SERVERID.
     */
    @Foreign(column = "REVUSERI_ID", foreign = "SERVERID")
    private Friend revuser;// 日程指派人

    @Column(column = "ISALLDAY")
    private boolean isAllDay;// 是否为全天

    /**
     * SchduleEvent turns this flag into 1 or 0 for its isMySelf.
     */
    @Column(column = "ISMYSELF")
    private boolean isMyself;// 是否是当事人自己

    @Column(column = "HEADICON")
    private String mHeadIcon;

    @Column(column = "ISMINE")
    private boolean isMine;

    @Column(column = "WEEKFRISTDAY")
    private int weekFristDay;

    @Column(column = "REPLYTIME")//回复时间
    private Date replyDate;

    /**
     * Public and also reachable through isEnable and setEnable; it starts as true on new objects.
     */
    @Column(column = "ISENABLE")
    public boolean isEnable = true;//任务是否可用

    private String showTimeStr;

    public Date getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(Date replyDate) {
        this.replyDate = replyDate;
    }

    public Date getNewStartTime() {
        return newStartTime;
    }

    public void setNewStartTime(Date newStartTime) {
        this.newStartTime = newStartTime;
    }

    public Date getNewEndTime() {
        return newEndTime;
    }

    public void setNewEndTime(Date newEndTime) {
        this.newEndTime = newEndTime;
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }

    public Friend getUser() {
        return user;
    }

    public void setUser(Friend user) {
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Date creatTime) {
        this.creatTime = creatTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(Date overdueTime) {
        this.overdueTime = overdueTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Date getRevFinishTime() {
        return revFinishTime;
    }

    public void setRevFinishTime(Date revFinishTime) {
        this.revFinishTime = revFinishTime;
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

    public void setEDT(Date EDT) {
        this.EDT = EDT;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public byte getAlarmPoint() {
        return alarmPoint;
    }

    public void setAlarmPoint(byte alarmPoint) {
        this.alarmPoint = alarmPoint;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public TaskCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(TaskCalendar calendar) {
        this.calendar = calendar;
    }

    public Friend getRevuser() {
        return revuser;
    }

    public void setRevuser(Friend revuser) {
        this.revuser = revuser;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getmHeadIcon() {
        return mHeadIcon;
    }

    public void setmHeadIcon(String mHeadIcon) {
        this.mHeadIcon = mHeadIcon;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public int getActorType() {
        return actorType;
    }

    public void setActorType(int actorType) {
        this.actorType = actorType;
    }

    public int getWeekFristDay() {
        return weekFristDay;
    }

    public void setWeekFristDay(int weekFristDay) {
        this.weekFristDay = weekFristDay;
    }

    public String getShowTimeStr() {
        return showTimeStr;
    }

    public void setShowTimeStr(String showTimeStr) {
        this.showTimeStr = showTimeStr;
    }
}
