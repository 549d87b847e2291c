package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ToastUtils;

/**
 * 附件上传和删除的结果：上传完一个（成功或失败）接着上传下一个，删除成功后从列表移除
 */
final class AddTaskHandler extends Handler {
	final AddTaskActivity activity;

	AddTaskHandler(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// arg1 is the index of the attachment just handled. Success and failure both go on to arg1
		// + 1, so one failed upload does not stop the rest.
		switch (msg.what) {
		case 4:// 上传成功
			closeUploadDialog();
			activity.uploadTaskAppend(activity.taskID, msg.arg1 + 1);
			break;
		case 3:// 上传失败
			closeUploadDialog();
			ToastUtils.showToast(activity.getApplication(), R.string.send_fail);
			activity.uploadTaskAppend(activity.taskID, msg.arg1 + 1);
			break;
		case 100:// 删除附件
			// arg2 为附件位置加一
			if (msg.arg1 == 1 && msg.arg2 > 0 && msg.arg2 <= activity.appendList.size()) {
				activity.appendList.remove(msg.arg2 - 1);
				activity.setAppendVisible();
			} else {
				ToastUtils.showToast(activity.getApplication(), R.string.delete_fail);
			}
			break;
		case -100:
			ToastUtils.showToast(activity.getApplication(), R.string.delete_fail);
			break;
		}
	}

	/**
	 * The dialog may not exist yet, so null is skipped.
	 */
	private void closeUploadDialog() {
		if (activity.uploadProDialog != null) {
			activity.uploadProDialog.closeDialog();
		}
	}
}
