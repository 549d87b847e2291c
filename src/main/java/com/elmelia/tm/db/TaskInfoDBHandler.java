package com.elmelia.tm.db;

import android.content.Context;

/**
 * 任务详情界面使用的任务数据库操作，与 TaskDBHandler 相同
 */
public final class TaskInfoDBHandler extends TaskDBHandler {

	public TaskInfoDBHandler(Context context, long userId) {
		super(context, userId);
	}
}
