/*
 * Plain data holder for one local schedule entry, with start and end times kept as strings and
 * coordinates as doubles. It implements Serializable, so all its fields are written along with an
 * instance. Several accessors are private: start and end time cannot be read or written from
 * outside, and id, priority and coordinates can be written but not read back.
 */
package com.elmelia.tm.model;

import java.io.Serializable;

/**
 * 本地日程实体类
 */
public final class CalendarItem implements Serializable {
	/**
	 * 本地日程id
	 */
	private long id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 位置
	 */
	private String location;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 优先级
	 */
	private int priority;
	/**
	 * 提醒时间
	 */
	private int remindMinutes;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 是否已同步
	 */
	private boolean synced = false;
	
	/**
	 * Fields start at Java defaults: null strings, zero numbers and synced false.
	 */
	public CalendarItem() {
	}
	
	private CalendarItem(long id) {
		this.id = id;
	}

	private long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	private String getStartTime() {
		return startTime;
	}

	private void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	private String getEndTime() {
		return endTime;
	}

	private void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	private int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final int getRemindMinutes() {
		return remindMinutes;
	}

	public final void setRemindMinutes(int remindMinutes) {
		this.remindMinutes = remindMinutes;
	}

	private double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	private double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	private boolean isSyncedFlag() {
		return synced;
	}

	/**
	 * This is the only public way to change synced, and nothing sets it back to false, so once
	 * marked an item stays synced.
	 */
	public final void markSynced() {
		this.synced = true;
	}
	public final boolean isSynced(){
		return synced;
	}
}
