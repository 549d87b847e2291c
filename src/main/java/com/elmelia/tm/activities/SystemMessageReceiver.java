/*
 * Handles broadcasts for the system message screen, hiding the progress dialog for each one. The
 * list action reloads messages from local storage, and the network error action shows the
 * disconnect message and toast. The five response actions toast success on result_code 1 and pass
 * any other code to ErrorCodeUtil.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ErrorCodeUtil;

final class SystemMessageReceiver extends BroadcastReceiver {

	final SystemMessageActivity activity;

	SystemMessageReceiver(SystemMessageActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (null != intent) {
			activity.hidePrgressDialog("");
			String action = intent.getAction();
			Log.e("===SystemMessageActivity===", "action:" + action);
			// Read for every action; a missing extra defaults to 0, which the response branches
			// report as an error code.
			short result_code = intent.getShortExtra("result_code", (short) 0);
			// A null action would throw here. An action matching no branch only gets the dialog
			// hidden.
			if (action.equals("com.hampoo.init.system.message.list")) {
				activity.loadFromLocal();
			} else if (action.equals("com.elmelia.tm.net.error")) {
				activity.hidePrgressDialog("服务器断开连接...");
				Toast.makeText(activity, R.string.net_error_unconnect,
						Toast.LENGTH_SHORT).show();
			} else if (action.equals("com.hampoo.action.add_friend_response")) {
				if (result_code != 1) {
					new ErrorCodeUtil(activity).showError(result_code);
				} else {
					Toast.makeText(activity, "请求成功", Toast.LENGTH_SHORT).show();
				}
			} else if (action
					.equals("com.hampoo.action.create_group_memer")) {
				if (result_code != 1) {
					new ErrorCodeUtil(activity).showError(result_code);
				} else {
					Toast.makeText(activity, "请求成功", Toast.LENGTH_SHORT).show();
				}
			} else if (action
					.equals("com.hampoo.action.agree_joingroup.agreer")) {
				if (result_code != 1) {
					new ErrorCodeUtil(activity).showError(result_code);
				} else {
					Toast.makeText(activity, "请求成功", Toast.LENGTH_SHORT).show();
				}
			} else if (action
					.equals("com.hampoo.action.invited_joingroup.self")) {
				if (result_code != 1) {
					new ErrorCodeUtil(activity).showError(result_code);
				} else {
					Toast.makeText(activity, "请求成功", Toast.LENGTH_SHORT).show();
				}
			} else if (action
					.equals("com.hampoo.action.refuse_joingroup.member")) {
				if (result_code != 1) {
					new ErrorCodeUtil(activity).showError(result_code);
				} else {
					Toast.makeText(activity, "请求成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
