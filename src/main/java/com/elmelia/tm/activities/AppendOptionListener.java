package com.elmelia.tm.activities;

import android.content.Intent;
import android.provider.MediaStore;

import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.dialog.AddAppendDailog;
import com.elmelia.tm.view.dialog.RecordDialog;

/**
 * 添加附件：拍照、相册图片或录音
 */
final class AppendOptionListener extends AppendixHost implements AddAppendDailog.ItmeOnclickListener {

	AppendOptionListener(AddTaskActivity addTaskActivity) {
		super(addTaskActivity);
	}

	@Override
	public void doCamear() {
		activity.getImageFromCamera();
	}

	@Override
	public void doPicture() {
		// The picked image comes back through onActivityResult with PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, AppConfig.PHOTO_REQUEST_GALLERY);
	}

	@Override
	public void doRecord() {
		RecordDialog dialog = new RecordDialog(activity, StorageUtils.getStoragePath(activity));
		// The finished recording reaches the add-task screen through TaskAppendixRecordListener,
		// which is given this host.
		dialog.setOnFinishedRecordListener(new TaskAppendixRecordListener(this));
		dialog.show();
	}
}
