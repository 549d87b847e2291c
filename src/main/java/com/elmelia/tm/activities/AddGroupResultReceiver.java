/*
 * Handles server replies for the group editor: a group-info update, a group creation or a network
 * error. The progress dialog is hidden first on every broadcast. On result_code 1, an update
 * returns the name and description to the caller with RESULT_OK, and a creation shows a toast and
 * finishes. Other codes go to ErrorCodeUtil.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elmelia.tm.utils.ErrorCodeUtil;

final class AddGroupResultReceiver extends BroadcastReceiver {

	AddGroupResultReceiver(AddGroupActivity addGroupActivity) {
		this.addGroupActivity = addGroupActivity;
	}
	final AddGroupActivity addGroupActivity;
	@Override
	public void onReceive(Context context, Intent intent) {
		addGroupActivity.hideProgressDialog("");
		if (intent != null) {
			String str = intent.getAction();
			// A missing result_code reads as 0 and falls into the error branch.
			short resultCode = intent.getShortExtra("result_code",(short) 0);
			if (str.equals("com.hampoo.action.update_groupinfo")) {
				if (resultCode == 1) {
					Intent intent1 = new Intent();
					// Name and description are read back from the input fields, trimmed, rather
					// than from the reply, so the caller gets what the user entered.
					String groupName_str = addGroupActivity.groupName.getText().toString().trim();
					String groupDes_str = addGroupActivity.groupDescription.getText().toString().trim();
					intent1.putExtra("group_name", groupName_str);
					intent1.putExtra("group_description", groupDes_str);
					intent1.putExtra("result_code", resultCode);
					addGroupActivity.setResult(Activity.RESULT_OK, intent1);
					addGroupActivity.finish();
				} else {
					ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(addGroupActivity);
					errorCodeUtil.showError(resultCode);
				}
			} else if (str.equals("com.hampoo.action.create_group_creator")) {
				if (resultCode == 1) {
					Toast.makeText(addGroupActivity, "创建群组成功", Toast.LENGTH_SHORT).show();
					addGroupActivity.finish();
				}else{
					addGroupActivity.hideProgressDialog("");
					ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(addGroupActivity);
					errorCodeUtil.showError(resultCode);
				}

			} else {
				if (str.equals("com.elmelia.tm.net.error")) {
					addGroupActivity.hideProgressDialog("服务器断开连接...");
				}
			}
		}
	}
}
