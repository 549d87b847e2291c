/*
 * Drives the update flow for the fragment host activity. Message 1 stores the server version info,
 * splits its download URL into extension and name, and shows the update dialog. Message 3 stores
 * the download id on the activity.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUpdater;

final class TMFragmentHandler extends Handler {

	final TMFragmentActivity activity;

	TMFragmentHandler(TMFragmentActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			activity.serverEntity = (VersionEntity) msg.obj;
			if (activity.serverEntity != null) {

				activity.fileNa = activity.serverEntity.getDownLoadUrl();
				if (activity.fileNa != null && activity.fileNa.length() > 0) {
					// Both parts come from the full URL: for one ending "?f=tm.apk", fileEx
					// becomes "apk" and fileNa then "tm.apk".
					activity.fileEx = activity.fileNa.substring(
							activity.fileNa.lastIndexOf(".") + 1,
							activity.fileNa.length());
					activity.fileNa = activity.fileNa.substring(
							activity.fileNa.lastIndexOf("=") + 1,
							activity.fileNa.length());
				}

				AppUpdater.showUpdateDialog(activity, activity.serverEntity,
						true, activity.handler, activity.downLoadManager);
			}
			break;
		case 3:
			// msg.obj must be a non-null Long, or unboxing throws.
			activity.downID = (Long) msg.obj;

			Toast.makeText(activity, "文件正在下载，请稍等...", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
