/*
 * Maps a task-sharing row to the EVENTACTOR table, tying a TaskDBEntity, a Friend and a
 * TaskCalendar together through their SERVERID values. Next to these links it holds an alarm
 * value, a receiver type, a share state and an EDT timestamp, with no logic beyond getters and
 * setters.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程与联系人关系表
 */
@Table(name = "EVENTACTOR")
public class TaskActor implements Serializable {
    private static final long serialVersionUID = 7264559180935331855L;

    @Column(column = "id")
    private long id;// ID

    /**
     * Stores the task's SERVERID, in the same EVENTINFO_ID column name that Reply uses.
     */
    @Foreign(column = "EVENTINFO_ID", foreign = "SERVERID")
    private TaskDBEntity task;// 日程

    @Foreign(column = "USER_ID", foreign = "SERVERID")
    private Friend user;// 共享的用户

    @Column(column = "EDT")
    private Date EDT;// 添加或修改的最后日期时间

    /**
     * Stores the SERVERID of the calendar the shared task is placed in.
     */
    @Foreign(column = "CALENDAR_ID", foreign = "SERVERID")
    private TaskCalendar calendar;// 共享到那个日历

    /**
     * A byte, so the value must fit in -128 to 127, the same range as TaskDBEntity's alarmPoint.
     */
    @Column(column = "ALARMTIME")
    private byte warnPoint;// 事件提示时间

    @Column(column = "EVENTACTORTYPE")
    private int type;// 日程接收者类型

    @Column(column = "STATE")
    private int state;// 日程共享状态


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TaskDBEntity getTask() {
        return task;
    }

    public void setTask(TaskDBEntity task) {
        this.task = task;
    }

    public Friend getUser() {
        return user;
    }

    public void setUser(Friend user) {
        this.user = user;
    }

    public Date getEDT() {
        return EDT;
    }

    public void setEDT(Date EDT) {
        this.EDT = EDT;
    }

    public TaskCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(TaskCalendar calendar) {
        this.calendar = calendar;
    }

    public byte getWarnPoint() {
        return warnPoint;
    }

    public void setWarnPoint(byte warnPoint) {
        this.warnPoint = warnPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
