package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.ToastUtils;

/**
 * 新建/修改任务的结果：成功后上传附件并关闭界面，失败时提示并允许重新提交；
 * 正在修改的任务被别人完成时关闭界面
 */
final class TaskResultReceiver extends BroadcastReceiver {
	final AddTaskActivity activity;

	TaskResultReceiver(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The dialog closes for every action, including a task being finished by someone else.
		if (activity.progressDialog != null) {
			activity.progressDialog.closeDialog();
		}
		if (action.equals("com.elmelia.tm.task.add.result")
				|| action.equals("com.elmelia.tm.task.update.result")) {
			int result = intent.getIntExtra("result", 0);
			// 1 means success; any other value, including a missing extra (0), is shown as an
			// error code.
			if (result == 1) {
				boolean add = action.equals("com.elmelia.tm.task.add.result");
				ToastUtils.showToast(activity.getApplication(), add ? R.string.add_task_success : R.string.update_task_success);
				if (add) {
					// Only the add result carries the new ID; an update keeps the current taskID.
					activity.taskID = intent.getLongExtra("data", 0);
				}
				activity.uploadTaskAppend(activity.taskID, 0);
			} else {
				new ErrorCodeUtil(activity.getApplication()).showError(result);
				// Re-enabled so the user can submit again.
				activity.findViewById(R.id.btn_submit).setClickable(true);
			}
		} else if (activity.taskID > 0 && intent.getLongExtra("data", 0) == activity.taskID) {
			activity.finish();
		}
	}
}
