package com.elmelia.tm.scanqrcode.qrcode;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.db.entity.Group;

/**
 * 群资料取回后打开群资料页；取不到时继续扫描
 */
final class CaptureHandler extends Handler {
	final CaptureActivity activity;

	CaptureHandler(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A Group with an ID of 0 or less counts as not found, and scanning resumes with the next
		// frame.
		if (msg.what == CaptureActivity.MSG_GROUP_INFO && msg.obj instanceof Group
				&& ((Group) msg.obj).getGroupID() > 0) {
			activity.openGroup((Group) msg.obj);
		} else {
			activity.requestFrame();
		}
	}
}
