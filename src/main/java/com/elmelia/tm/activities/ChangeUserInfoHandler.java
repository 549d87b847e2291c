/*
 * Handles messages that carry a server reply for the user info edit screen. For every message the
 * reply string is parsed and its message is shown as a long toast, and message code 0 also
 * finishes the activity's mTimeCounter.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class ChangeUserInfoHandler extends Handler{
	final ChangeUserInfoActivity activity;
	
	ChangeUserInfoHandler(ChangeUserInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// 获取服务器返回结果
		String result = (String) msg.obj;
		ListResponse<String> resp = JsonUtils.parseResponseMessage(result);
		Toast.makeText(activity, resp.getMessage(), Toast.LENGTH_LONG).show();
		switch (msg.what) {
		case 0:
			activity.mTimeCounter.finish();
			break;
		default:
			break;
		}
	}
}
