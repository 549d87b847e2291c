/*
 * Maps a reminder row to the WARNTASk table. It keeps its own copy of a task's id, type, title,
 * start, end and deadline times, all-day flag and receiver type, plus the time the reminder is
 * due. The task is held as a bare long id rather than a foreign link, so the row is not tied to
 * the task's row.
 */
package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "WARNTASk")
public class WarnTask implements Serializable {
    /**
     * The value exceeds the int range, hence the long literal.
     */
    private static final long serialVersionUID = 10000000000L;
    /**
     * Has a getter but no setter, unlike the other fields.
     */
    @Id(column = "ID")
    private int id; // ID值,自动增长型

    @Column(column = "TASKID")
    private long task;//任务的ID

    @Column(column = "EVENTTYPE")
    private int eventType;// 事件类型

    /**
     * Field mContent holds the task title in the CONTENT column.
     */
    @Column(column = "CONTENT")
    private String mContent;// 事件标题

    @Column(column = "STARTTIME")
    private Date startTime;// 开始日期

    @Column(column = "ENDTIME")
    private Date endTime;// 结束日期

    @Column(column = "DEADTIME")
    private Date deadTime;// 截止日期

    /**
     * The reminder's own due time, kept apart from startTime and deadTime.
     */
    @Column(column = "WARNTIME")
    private Date warnTime;// 提醒时间

    @Column(column = "ISALLDAY")
    private boolean isAllDay;// 是否为全天事件

    @Column(column = "ACTORTYPE")
    private int actorType;// 日程接收者类型

    public int getId() {
        return id;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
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

    public Date getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(Date deadTime) {
        this.deadTime = deadTime;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public int getActorType() {
        return actorType;
    }

    public void setActorType(int actorType) {
        this.actorType = actorType;
    }

    public long getTask() {
        return task;
    }

    public void setTask(long task) {
        this.task = task;
    }

    public Date getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(Date warnTime) {
        this.warnTime = warnTime;
    }

}
