/*
 * Drives the update flow for the main activity. Message 1 stores the server version info, derives
 * the download name from its URL and shows the update dialog. Message 3 records the download id on
 * the application.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUpdater;

/**
 * this class is used to deal with message.
 */
final class TMActivityHandler extends Handler {

	final TMActivity activity;

	TMActivityHandler(TMActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			activity.serverEntity = (VersionEntity) msg.obj;
			if (activity.serverEntity != null) {

				String urlName = activity.serverEntity.getDownLoadUrl();
				if (urlName != null && urlName.length() > 0) {
					urlName.substring(urlName.lastIndexOf(".") + 1,
							urlName.length());
					// The name is the text after the last "=", so a URL ending "?f=tm.apk" gives
					// "tm.apk"; with no "=", lastIndexOf returns -1 and the whole URL is kept.
					activity.application.mDownLoadName = urlName.substring(
							urlName.lastIndexOf("=") + 1, urlName.length());
				}

				AppUpdater.showUpdateDialog(activity, activity.serverEntity,
						true, activity.handler, activity.downLoadManager);
			}
			break;
		case 3:
			// msg.obj must be a non-null Long, or unboxing throws.
			activity.application.mDownLoadID = (Long) msg.obj;

			Toast.makeText(activity, "文件正在下载，请稍等...", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

}
