/*
 * Handles messages for AddGroupActivity. what 1 reports a created group and finishes the screen;
 * what 2 hides the progress dialog and shows the error string carried in obj.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AddGroupMessageHandler extends Handler {

	AddGroupMessageHandler(AddGroupActivity addGroupActivity) {
		this.addGroupActivity = addGroupActivity;
	}
	final AddGroupActivity addGroupActivity;
	// 收到消息后的处理
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 创建群组成功
			String str = "创建群组成功";
			// When members were invited, the toast adds a note that friends still have to confirm.
			if (addGroupActivity.groupMembers.size() > 0) {
				str += ",请等待好友确认";
			}
			Toast.makeText(addGroupActivity, str, Toast.LENGTH_LONG).show();
			addGroupActivity.finish();
			break;
		case 2: // 隐藏进度框并显示错误信息
			String error = (String) msg.obj;
			addGroupActivity.hideProgressDialog(error);
			break;
		}
	}
}
