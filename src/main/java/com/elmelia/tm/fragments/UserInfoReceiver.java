/*
 * Routes broadcasts to UserInfoFragment. Message and contact actions refresh badges or tags, and
 * the save action reruns setUI. A DownloadManager completion for the id stored on the application
 * either installs the package or clears the failed download. The download state is kept on the
 * application object in mDownLoadID, mDownLoadName and mIsInstalling.
 */
package com.elmelia.tm.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.utils.AppUpdater;

final class UserInfoReceiver extends BroadcastReceiver {

	final UserInfoFragment userInfoFragment;

	UserInfoReceiver(UserInfoFragment userInfoFragment) {
		this.userInfoFragment = userInfoFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.hampoo.action.sysmsg.loaded")) {
			this.userInfoFragment.showBadgeView();
		} else if (action.equals("com.hampoo.init.system.message.list")) {
			this.userInfoFragment.loadAndSetTag();
		} else if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
			// -1 is the default when the extra is missing, so such a broadcast matches only if
			// mDownLoadID is also -1. Completions for other ids are ignored.
			long id = intent.getLongExtra("extra_download_id", -1L);
			if (id == this.userInfoFragment.application.mDownLoadID) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(id);
				Cursor cursor = this.userInfoFragment.downLoadManager
						.query(query);
				// If no row is found for the id, nothing happens. Statuses other than the two
				// cases below fall through unhandled.
				if (cursor.moveToFirst()) {
					switch (cursor
							.getInt(cursor.getColumnIndex("status"))) {
					case 8:
						// Download succeeded: install the package once
						if (this.userInfoFragment.application.mDownLoadName != null
								&& this.userInfoFragment.application.mDownLoadName
										.length() > 0
								&& !this.userInfoFragment.application.mIsInstalling) {
							// The flag stays set while the install steps run and is cleared at the
							// end of the branch.
							this.userInfoFragment.application.mIsInstalling = true;
							// The file must sit under the public Download folder with the stored
							// name; for example, the name app.apk gives external storage +
							// "/Download/app.apk".
							String fullPath = Environment
									.getExternalStorageDirectory()
									+ "/Download/"
									+ this.userInfoFragment.application.mDownLoadName;
							// The id and name are cleared before the file is opened, so a repeated
							// broadcast for this id no longer matches.
							this.userInfoFragment.application.mDownLoadID = 0;
							this.userInfoFragment.application.mDownLoadName = "";
							// Opens the downloaded file through AppUpdater and then calls exit on
							// the application.
							AppUpdater.openFile(this.userInfoFragment.getActivity()
									.getApplicationContext(), fullPath);
							((TMCommonApplication) this.userInfoFragment.getActivity()
									.getApplicationContext()).exit();
							this.userInfoFragment.application.mIsInstalling = false;
						}
						break;
					case 16:
						Toast.makeText(this.userInfoFragment.getActivity()
								.getApplicationContext(), "下载失败，请重新下载",
								Toast.LENGTH_LONG).show();
						// On failure the entry is removed from DownloadManager, and all three
						// application fields are reset.
						this.userInfoFragment.downLoadManager
								.remove(this.userInfoFragment.application.mDownLoadID);
						this.userInfoFragment.application.mDownLoadID = 0;
						this.userInfoFragment.application.mDownLoadName = "";
						this.userInfoFragment.application.mIsInstalling = false;
						break;
					}
				}
			}
		} else if (action.equals("com.elmelia.tm.save.myself")) {
			this.userInfoFragment.setUI();
		} else if (action.equals("com.hampoo.get_new_contact")) {
			// New-contact and no-new-contact actions show or hide the contact badge.
			this.userInfoFragment.contactBadgeView.show();
		} else if (action.equals("com.hampoo.not_new_contact")) {
			this.userInfoFragment.contactBadgeView.hide();
		}
	}
}
