/*
 * Handles version-check and download messages for the welcome screen. what 1 carries the server's
 * VersionEntity: it records whether the update red dot is due, splits the download URL into
 * extension and file name, and either opens the update dialog or moves on to postUI. what 3 stores
 * the download id and the file name that the download receiver checks later.
 */
package com.elmelia.tm.activities;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUpdater;

final class WelcomeUpdateHandler extends Handler {
	WelcomeUpdateHandler(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}
	final WelcomeActivity welcomeActivity;
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 更新版本信息
			welcomeActivity.entity = (VersionEntity) msg.obj;
			if (welcomeActivity.entity != null) {
				String versionName = AppUpdater.getCurrentVersionInfo(welcomeActivity).getVersionCode();
				boolean flags = welcomeActivity.sp.getBoolean("is_update_red_dot", false);
				SharedPreferences.Editor edis = welcomeActivity.sp.edit();
				if (welcomeActivity.entity.getVersionCode() != null) {
					// The red dot is set when the installed version code differs from the server's
					// in any way, not only when the server's is newer. A null server code clears
					// it.
					if (!versionName.equals(welcomeActivity.entity.getVersionCode())) {
						edis.putBoolean("update_red_dot", true);
					} else {
						edis.putBoolean("update_red_dot", false);
					}
				}else {
					edis.putBoolean("update_red_dot", false);
				}
				edis.commit();
				welcomeActivity.fileNa = welcomeActivity.entity.getDownLoadUrl();
				if (welcomeActivity.fileNa != null && welcomeActivity.fileNa.length() > 0) {
					// Example: a URL ending in ?name=app.apk gives fileEx apk and fileNa app.apk.
					// Without an = sign, the whole URL is kept as the name.
					welcomeActivity.fileEx = welcomeActivity.fileNa.substring(welcomeActivity.fileNa.lastIndexOf(".") + 1, welcomeActivity.fileNa.length());
					welcomeActivity.fileNa = welcomeActivity.fileNa.substring(welcomeActivity.fileNa.lastIndexOf("=") + 1, welcomeActivity.fileNa.length());
				}

				// A version type of -1 opens the update dialog and breaks out early, so postUI is
				// not called on that path.
				if (welcomeActivity.entity.getVersionType() == -1) {
					AppUpdater.showUpdateDialog(welcomeActivity,welcomeActivity.entity, true, welcomeActivity.handler,welcomeActivity.downloadManager);
					break;
				}
				welcomeActivity.postUI(welcomeActivity.isGuideLoaded);
			} else {
				welcomeActivity.postUI(welcomeActivity.isGuideLoaded);
			}
			break;
		case 2:
			welcomeActivity.postUI(welcomeActivity.isGuideLoaded);
			break;
		case 3: // 下载id
			// obj must be a Long here, or the cast throws.
			welcomeActivity.downID = (Long) msg.obj;
			welcomeActivity.application.mDownLoadName = welcomeActivity.fileNa;
			Toast.makeText(welcomeActivity, "文件正在下载，请稍等...",Toast.LENGTH_SHORT).show();
			break;
		case 5: // 下载路径错误
			Toast.makeText(welcomeActivity, "下载路径错误", Toast.LENGTH_SHORT).show();
			welcomeActivity.finish();
			break;
		case 6: // 下载完成
			Toast.makeText(welcomeActivity, "文件下载完成，请通过点击文件进行安装", Toast.LENGTH_SHORT).show();
			welcomeActivity.finish();
			break;
		}
	}
}
