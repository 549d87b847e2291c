/*
 * Serializable model for one schedule entry, built either empty and filled by setters or copied
 * from a TaskDBEntity. The copy constructor takes the task id, title, type, level, repeat type,
 * all-day and myself flags and the start and end times, and sets dateTime to the task's end time.
 * Calendar fields and task state are left for the setters. equals treats two entries as the same
 * when they share a task id and repeat type and DateUtils2.daysBetween returns 0 for both their
 * starts and their ends.
 */
package com.elmelia.tm.db.entity;

import com.elmelia.tm.utils.DateUtils2;

import java.io.Serializable;
import java.util.Date;

public class SchduleEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private long taskID;// 任务ID

    private long calendarID;// 日历ID

    private String taskTitle;// 任务标题

    private int taskType;// 任务类型

    private int calendarReadType;// 日历的权限

    private String calendarColor;// 日历的颜色

    private int taskRole;// 任务的级别

    private int taskRepeateType;// 任务重复模式

    private int taskState;// 任务状态

    private boolean isAllDay;// 是否全天

    private long userID;// 用户ID

    private int calendarRole;// 日历的角色

    /**
     * Held as 1 or 0 rather than a boolean; the copy constructor maps TaskDBEntity.isMyself() onto
     * it.
     */
    private int isMySelf;// 是否是当事人自己

    private Date startTime;//开始时间

    private Date endTime;//结束时间

    /**
     * Set only through setShowTime; neither constructor fills it.
     */
    private String showTime;

    // 事件信息
    private TaskDBEntity eventInfo;

    /**
     * The copy constructor sets this to the task's end time, not its start time.
     */
    private Date dateTime;

    public String getShowTime() {
        return showTime;
    }

    public SchduleEvent() {
    }

    /**
     * eventInfo is dereferenced at once, so null throws NullPointerException; the task is kept by
     * reference in eventInfo besides the copied fields.
     */
    public SchduleEvent(TaskDBEntity eventInfo) {
        this.eventInfo = eventInfo;
        this.dateTime = eventInfo.getEndTime();
        this.taskID = eventInfo.getTaskID();
        // Without a user on the task, userID stays 0.
        if (eventInfo.getUser() != null) {
            this.userID = eventInfo.getUser().getUserID();
        }
        this.isAllDay = eventInfo.isAllDay();
        if (eventInfo.isMyself()) {
            this.isMySelf = 1;
        } else {
            this.isMySelf = 0;
        }
        this.taskRole = eventInfo.getLevel();
        this.taskRepeateType = eventInfo.getRepeatType();
        this.taskType = eventInfo.getType();
        this.taskTitle = eventInfo.getTitle();
        this.startTime = eventInfo.getStartTime();
        this.endTime = eventInfo.getEndTime();
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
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

    public int getTaskRepeateType() {
        return taskRepeateType;
    }

    public void setTaskRepeateType(int taskRepeateType) {
        this.taskRepeateType = taskRepeateType;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }

    public long getCalendarID() {
        return calendarID;
    }

    public void setCalendarID(long calendarID) {
        this.calendarID = calendarID;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getCalendarReadType() {
        return calendarReadType;
    }

    public void setCalendarReadType(int calendarReadType) {
        this.calendarReadType = calendarReadType;
    }

    public String getCalendarColor() {
        return calendarColor;
    }

    public void setCalendarColor(String calendarColor) {
        this.calendarColor = calendarColor;
    }

    public int getTaskRole() {
        return taskRole;
    }

    public void setTaskRole(int taskRole) {
        this.taskRole = taskRole;
    }

    public TaskDBEntity getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(TaskDBEntity eventInfo) {
        this.eventInfo = eventInfo;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public int getCalendarRole() {
        return calendarRole;
    }

    public void setCalendarRole(int calendarRole) {
        this.calendarRole = calendarRole;
    }

    public int getIsMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(int isMySelf) {
        this.isMySelf = isMySelf;
    }

    @Override
    public boolean equals(Object o) {
        try {
            // For a non-SchduleEvent the cast throws ClassCastException, and for null o the call
            // to getTaskID throws NullPointerException; both are caught below and yield false.
            SchduleEvent hjEvent = (SchduleEvent) o;
            if (hjEvent.getTaskID() == this.taskID) {
                // Both day differences must be exactly 0; any other value, or any exception thrown
                // by daysBetween, leads to false.
                int intervalS = DateUtils2.daysBetween(hjEvent.getStartTime(), this.startTime);
                int intervalE = DateUtils2.daysBetween(this.endTime, hjEvent.getEndTime());
                // Entries of the same task on the same days but with different repeat types stay
                // distinct.
                if (intervalS == 0 && intervalE == 0 && hjEvent.getTaskRepeateType() == this.taskRepeateType) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
