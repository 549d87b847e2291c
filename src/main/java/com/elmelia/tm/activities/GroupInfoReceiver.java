package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ErrorCodeUtil;

/**
 * 申请加入、退出群组的结果
 */
final class GroupInfoReceiver extends BroadcastReceiver {
	final GroupInfoActivity activity;

	GroupInfoReceiver(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		short resultCode = intent.getShortExtra("result_code", (short) 0);
		// Returns before the result code is used, because this broadcast carries none.
		if ("com.elmelia.tm.net.error".equals(action)) {
			activity.hideProgressDialog("服务器断开连接...");
			Toast.makeText(activity, R.string.net_error_unconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.hideProgressDialog("");
		// Any code other than 1 is shown as an error for both actions. The join and exit branches
		// run only on success.
		if (resultCode != 1) {
			new ErrorCodeUtil(activity).showError(resultCode);
		} else if ("com.hampoo.action.joingroup.self".equals(action)) {
			Toast.makeText(activity, R.string.join_group_waiting_tip, Toast.LENGTH_LONG).show();
			// The join button stays hidden while the request waits for approval.
			activity.joinGroup.setVisibility(View.GONE);
		} else if ("com.hampoo.action.exit_group.applyer".equals(action)) {
			Toast.makeText(activity, "已退出群组", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
