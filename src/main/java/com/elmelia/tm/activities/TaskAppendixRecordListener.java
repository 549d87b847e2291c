/*
 * Turns a finished recording into an attachment entry: a TaskAppendix of type 3 that holds only
 * the file name is added to the host activity's appendList, and then the attachment view is made
 * visible.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.view.dialog.RecordDialog;

final class TaskAppendixRecordListener implements
		RecordDialog.OnFinishedRecordListener {
	final AppendixHost host;
	
	TaskAppendixRecordListener(AppendixHost host) {
		super();
		this.host = host;
	}
	
	@Override
	public final void onFinishedRecord(String path,
			String fileName) {
		// 1.添加list
		TaskAppendix appendix = new TaskAppendix();
		appendix.setFileName(fileName);
		appendix.setType(3);
		host.activity.appendList.add(appendix);
		// 2.显示附件View
		host.activity.setAppendVisible();
	}
}
