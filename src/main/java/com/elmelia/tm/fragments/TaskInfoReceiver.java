/*
 * Reacts to broadcasts about the task shown in TaskInfoFragment, switched on the intent action.
 * The init action reruns initData. Each result action reads an int "result": 1 shows a success
 * toast and, except for update, hides that action's button; any other value goes to
 * ErrorCodeUtil.showError. The back and cancel results re-enable their buttons first, and the
 * network-error action only shows a toast.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.ToastUtils;

final class TaskInfoReceiver extends BroadcastReceiver {

	final TaskInfoFragment taskInfoFragment;

	TaskInfoReceiver(TaskInfoFragment taskInfoFragment) {
		this.taskInfoFragment = taskInfoFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int result;
		switch (intent.getAction()) {
		case "com.elmelia.tm.init.task":
			this.taskInfoFragment.initData();
			break;
		case "com.elmelia.tm.task.back.result":
			// Re-enabled whatever the result, so the button works again after a failure; on
			// success it is hidden below anyway.
			this.taskInfoFragment.mBackButton.setEnabled(true);

			// A missing extra reads as 0, which is not 1, so it takes the error path as
			// showError(0).
			result = intent.getExtras().getInt("result", 0);
			if (result == 1) {
				// An open task of actor type 1 or 4 is reactivated rather than sent back
				if (this.taskInfoFragment.taskDBEntity.getState() == 1
						|| this.taskInfoFragment.taskDBEntity.getState() == 2
						|| (this.taskInfoFragment.taskDBEntity.getActorType() != 1 && this.taskInfoFragment.taskDBEntity
								.getActorType() != 4)) {
					// State 1 or 2, or any actor type other than 1 and 4, gives back_task_success.
					// Only other states with actor type 1 or 4 give active_task_success.
					ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
							R.string.back_task_success);
				} else {
					ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
							R.string.active_task_success);
				}
				// Hidden after either success toast, so the action cannot be repeated from this
				// screen.
				this.taskInfoFragment.mBackButton
						.setVisibility(View.GONE);
			} else {
				new ErrorCodeUtil(this.taskInfoFragment.mParentActivity)
						.showError(result);
			}
			break;
		case "com.elmelia.tm.task.cancel.result":
			this.taskInfoFragment.mCancelButton.setEnabled(true);

			result = intent.getExtras().getInt("result", 0);
			if (result == 1) {
				ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
						R.string.cancel_task_success);
				this.taskInfoFragment.mCancelButton
						.setVisibility(View.GONE);
			} else {
				new ErrorCodeUtil(this.taskInfoFragment.mParentActivity)
						.showError(result);
			}
			break;
		case "com.elmelia.tm.task.exit.result":
			result = intent.getExtras().getInt("result", 0);
			if (result == 1) {
				ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
						R.string.exit_task_success);
				this.taskInfoFragment.mExitButton.setVisibility(View.GONE);

				// After a successful exit the hosting activity is closed; any exception from
				// finish is only printed.
				try {
					this.taskInfoFragment.mParentActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				new ErrorCodeUtil(this.taskInfoFragment.mParentActivity)
						.showError(result);
			}
			break;
		case "com.elmelia.tm.task.update.result":
			result = intent.getExtras().getInt("result", 0);
			if (result == 1) {
				// A successful update shows a toast but leaves every button as it was.
				ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
						R.string.update_task_success);
			} else {
				new ErrorCodeUtil(this.taskInfoFragment.mParentActivity)
						.showError(result);
			}
			break;
		case "com.elmelia.tm.task.finish.result":
			result = intent.getExtras().getInt("result", 0);
			if (result == 1) {
				ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
						R.string.finish_task_success);
				this.taskInfoFragment.mFinishButton
						.setVisibility(View.GONE);
				// A finished task also loses the back button.
				this.taskInfoFragment.mBackButton
						.setVisibility(View.GONE);
			} else {
				new ErrorCodeUtil(this.taskInfoFragment.mParentActivity)
						.showError(result);
			}
			break;
		case "com.elmelia.tm.net.error":
			ToastUtils.showToast(this.taskInfoFragment.mParentActivity,
					R.string.net_error_unconnect);
			break;
		}
	}
}
