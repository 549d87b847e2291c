/*
 * Handles the server reply to a friend request typed by hand. It hides the progress dialog and, on
 * result_code 1, returns RESULT_OK with that code to the caller and finishes. Other codes are
 * shown through ErrorCodeUtil, and a network-error broadcast hides the dialog with a disconnect
 * message.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.utils.ErrorCodeUtil;

final class AddFrdByInputResultReceiver extends BroadcastReceiver {

	AddFrdByInputResultReceiver(AddFrdByInputActivity addFrdByInputActivity) {
		this.addFrdByInputActivity = addFrdByInputActivity;
	}
	final AddFrdByInputActivity addFrdByInputActivity;
	public void onReceive(Context context, Intent intent) {
		short resultCode;
		if (intent != null) {
			// A missing extra reads as 0 and is treated as a failure.
			resultCode = intent.getShortExtra("result_code",(short) 0);
			String str = intent.getAction();
			if (str.equals("com.hampoo.action.create_add_friend.tocreator")) {
				addFrdByInputActivity.hideProgressDialog("");
				if (resultCode == 1) {
					Intent intent1 = new Intent();
					intent1.putExtra("result_code", resultCode);
					addFrdByInputActivity.setResult(Activity.RESULT_OK, intent1);
					addFrdByInputActivity.finish();
				}else{
					ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(addFrdByInputActivity);
					errorCodeUtil.showError(resultCode);
				}
			} else {
				if (str.equals("com.elmelia.tm.net.error")) {
					addFrdByInputActivity.hideProgressDialog("服务器断开连接...");
				}
			}
		}
	}
}
