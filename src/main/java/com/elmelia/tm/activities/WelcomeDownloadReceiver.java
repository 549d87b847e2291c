/*
 * Reacts to DownloadManager completion broadcasts for the update download started from the welcome
 * screen. It ignores other actions, other download ids and the case where no file name was
 * derived, then queries the download's status. On success it installs from the external Download
 * folder and exits the app; on failure it removes the download and clears the stored name.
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

final class WelcomeDownloadReceiver extends BroadcastReceiver {
	WelcomeDownloadReceiver(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}
	final WelcomeActivity welcomeActivity;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			return;
		}
		// A missing id reads as -1.
		long refId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1L);
		if (refId != welcomeActivity.downID) {
			return;
		}
		if (welcomeActivity.fileNa == null|| welcomeActivity.fileNa.length() <= 0) {
			return;
		}

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(welcomeActivity.downID);
		Cursor cursor = welcomeActivity.downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = cursor.getInt(columnIndex);
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				if (welcomeActivity.application.mDownLoadName == null|| welcomeActivity.application.mDownLoadName.length() <= 0) {
					return;
				}
				// mIsInstalling stops a second broadcast from starting the install while one is in
				// progress.
				if (!welcomeActivity.application.mIsInstalling) {
					welcomeActivity.application.mIsInstalling = true;
					String path = Environment.getExternalStorageDirectory()+ "/Download/"+ welcomeActivity.application.mDownLoadName;
					// Id and name are cleared before the file is opened, so a later broadcast
					// stops at the empty-name check above.
					welcomeActivity.application.mDownLoadID = 0L;
					welcomeActivity.application.mDownLoadName = "";
					AppUpdater.openFile(welcomeActivity.getApplicationContext(),path);//安装下载后的文件
					TMCommonApplication app = (TMCommonApplication) welcomeActivity.getApplication();
					app.exit();
					welcomeActivity.application.mIsInstalling = false;
				}				
				break;
			// On failure the download entry is removed and the name cleared, so a new download can
			// start cleanly.
			case DownloadManager.STATUS_FAILED: // 下载失败
				Toast.makeText(welcomeActivity.getApplicationContext(),"下载失败，请重新下载", Toast.LENGTH_SHORT).show();
				welcomeActivity.downloadManager.remove(welcomeActivity.downID);
				welcomeActivity.application.mDownLoadName = "";
				welcomeActivity.application.mIsInstalling = false;
				break;
			default:
				break;
			}
		}
	}
}
