/*
 * Handles download completion and forced update broadcasts for the fragment host activity. The
 * pending download is matched by the activity's downID and gated on its fileNa. The installed file
 * name and installing flag come from the application. Success opens the file from the external
 * Download folder and exits the application. Failure shows a toast, removes the download and
 * clears the application's name and flag. The forced update action starts a version check.
 */
package com.elmelia.tm.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.utils.AppUpdater;

final class TMFragmentDownloadReceiver extends BroadcastReceiver {

	final TMFragmentActivity activity;

	TMFragmentDownloadReceiver(TMFragmentActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadId == activity.downID) {

				if (activity.fileNa != null && activity.fileNa.length() > 0) {

					DownloadManager.Query query = new DownloadManager.Query();

					query.setFilterById(activity.downID);
					Cursor cursor = activity.downLoadManager.query(query);
					if (cursor.moveToFirst()) {

						int columnIndex = cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = cursor.getInt(columnIndex);

						switch (status) {
						case DownloadManager.STATUS_SUCCESSFUL: {
							if (activity.application.mDownLoadName != null
									&& activity.application.mDownLoadName
											.length() > 0
									&& !activity.application.mIsInstalling) {
								// While this flag is true, another successful completion skips
								// installation.
								activity.application.mIsInstalling = true;
								String fileName = Environment
										.getExternalStorageDirectory()
										+ "/Download/"
										+ activity.application.mDownLoadName;

								activity.application.mDownLoadID = 0;
								activity.application.mDownLoadName = "";

								AppUpdater.openFile(
										activity.getApplicationContext(),
										fileName);
								((TMCommonApplication) activity
										.getApplication())
										.exit();
								activity.application.mIsInstalling = false;
							}

						}
							break;
						case DownloadManager.STATUS_FAILED:
							Toast.makeText(activity.getApplicationContext(),
									"下载失败，请重新下载", Toast.LENGTH_SHORT)
									.show();
							// downID itself is not reset here, so a later broadcast with the same
							// id still passes the id check.
							activity.downLoadManager.remove(activity.downID);

							activity.application.mDownLoadName = "";
							activity.application.mIsInstalling = false;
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
