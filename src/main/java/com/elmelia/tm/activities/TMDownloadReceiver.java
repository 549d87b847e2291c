/*
 * Watches download completion and forced update broadcasts for the main activity. A completion is
 * handled only when its id equals the application's stored id and a download name is set; its
 * status is then read from DownloadManager. Success opens the file in the external Download folder
 * and exits the application. Failure removes the download and clears the stored id, name and flag.
 * The forced update action starts a version check.
 */
package com.elmelia.tm.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.utils.AppUpdater;

final class TMDownloadReceiver extends BroadcastReceiver {
	final TMActivity activity;

	TMDownloadReceiver(TMActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.e("DownLoad", "Action:" + action);
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long tempID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Log.e("DownLoad", "tempID:" + tempID + "===>appID:"
					+ activity.application.mDownLoadID);

			if (tempID == activity.application.mDownLoadID) {

				if (activity.application.mDownLoadName != null
						&& activity.application.mDownLoadName.length() > 0) {

					DownloadManager.Query query = new DownloadManager.Query();

					query.setFilterById(activity.application.mDownLoadID);
					Cursor cursor = activity.downLoadManager.query(query);
					// An empty cursor, such as for a download already removed, skips all status
					// handling.
					if (cursor.moveToFirst()) {

						int columnIndex = cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = cursor.getInt(columnIndex);

						switch (status) {
						case DownloadManager.STATUS_SUCCESSFUL: {
							// mIsInstalling blocks a second install attempt while one is in
							// progress.
							if (activity.application.mDownLoadName != null
									&& activity.application.mDownLoadName
											.length() > 0
									&& !activity.application.mIsInstalling) {
								activity.application.mIsInstalling = true;
								String fileName = Environment
										.getExternalStorageDirectory()
										+ "/Download/"
										+ activity.application.mDownLoadName;

								// Cleared before opening the file, so a repeated completion
								// broadcast for this id no longer matches the stored id.
								activity.application.mDownLoadID = 0;
								activity.application.mDownLoadName = "";

								AppUpdater.openFile(
										activity.getApplicationContext(),
										fileName);
								((TMCommonApplication) activity.getApplication())
										.exit();
								// The flag is true only between these two assignments.
								activity.application.mIsInstalling = false;
							}

						}

							break;
						case DownloadManager.STATUS_FAILED: {
							Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_LONG)
									.show();
							activity.downLoadManager
									.remove(activity.application.mDownLoadID);

							activity.application.mDownLoadID = 0;
							activity.application.mDownLoadName = "";
							activity.application.mIsInstalling = false;
						}
							break;
						default:
							break;
						}
					}
				}
			}

		} else if (action
				.equals("android.intent.action.FORCE_UPDATE_VERSION")) {

			AppUpdater.checkVersion(activity, activity.handler,
					30000);
		}
	}
}
