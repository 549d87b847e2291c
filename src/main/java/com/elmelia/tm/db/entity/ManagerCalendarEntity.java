/*
 * Plain serializable holder that pairs a TaskCalendar with show and cancel flags, a list of
 * CalendarShare records and an EDT string. It has no table annotations and no logic beyond getters
 * and setters.
 */
package com.elmelia.tm.db.entity;

import java.io.Serializable;
import java.util.List;

public class ManagerCalendarEntity implements Serializable {
    private TaskCalendar taskCalendar;
    /**
     * A boolean here, while TaskCalendar stores its own isShow column as an int.
     */
    private boolean isShow;
    private boolean isCancle;
    private List<CalendarShare> managerShareList;
    /**
     * Kept as a String, unlike the Date-typed EDT columns of the annotated entities, so no date
     * conversion happens in this class.
     */
    private String EDT;

    public TaskCalendar getTaskCalendar() {
        return taskCalendar;
    }

    public void setTaskCalendar(TaskCalendar taskCalendar) {
        this.taskCalendar = taskCalendar;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isCancle() {
        return isCancle;
    }

    public void setCancle(boolean cancle) {
        isCancle = cancle;
    }

    public List<CalendarShare> getManagerShareList() {
        return managerShareList;
    }

    public void setManagerShareList(List<CalendarShare> managerShareList) {
        this.managerShareList = managerShareList;
    }

    public String getEDT() {
        return EDT;
    }

    public void setEDT(String EDT) {
        this.EDT = EDT;
    }
}
