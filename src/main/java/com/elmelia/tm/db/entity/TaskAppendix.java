package com.elmelia.tm.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 任务附件：图片（类型 2）或录音（类型 3），只保存文件名
 */
@Table(name = "TASKAPPENDIX")
public class TaskAppendix implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id(column = "ID")
	private long id;

	@Foreign(column = "EVENTINFO_ID", foreign = "SERVERID")
	private TaskDBEntity task;// 所属任务

	@Column(column = "FILENAME")
	private String fileName;// 文件名

	@Column(column = "TYPE")
	private int type;// 附件类型

	/** 已保存在服务器上的附件 */
	@Transient
	public boolean isExist;

	/** 处于删除状态（显示删除角标） */
	@Transient
	public boolean isDeleting;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTask(TaskDBEntity task) {
		this.task = task;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
