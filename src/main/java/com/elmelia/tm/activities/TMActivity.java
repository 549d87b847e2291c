/*
 * Base activity that, in onCreate, reads the user id from the "share_data" preferences, opens a
 * per-user database and the shared "tm.db", and gets the system DownloadManager. A receiver for
 * the force-update and download-complete actions is registered in onResume and removed in onPause,
 * so it only listens while the screen is in the foreground. Subclasses read userId, sp,
 * application and the databases prepared here.
 */
package com.elmelia.tm.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUtils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TMActivity extends Activity {
	protected SharedPreferences sp;
	protected long userId;
	protected DbUtils dbUtils, dbBaseUtils;
	protected TMCommonApplication application;

	// 普通升级
	DownloadManager downLoadManager;
	VersionEntity serverEntity;
	Handler handler = new TMActivityHandler(this);

	private BroadcastReceiver receiver = new TMDownloadReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (TMCommonApplication) getApplication();
		sp = getSharedPreferences("share_data", MODE_PRIVATE);
		userId = sp.getLong("user_id", 0L);

		// 0 is the default when no user id is stored; dbUtils then stays null for the whole
		// activity.
		if (userId != 0l)
			dbUtils = DbUtils.create(this, AppUtils.getDbFileName(userId));
		dbBaseUtils = DbUtils.create(this, "tm.db");
		downLoadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.FORCE_UPDATE_VERSION");
		filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbUtils = null;
	}

	protected String getToken() {
		return sp.getString("token", "");
	}

	protected Friend getLoginUser() {
		Friend friend = null;
		try {
			// Finds the first Friend row whose SERVERID equals userId. Any failure is swallowed
			// and null returned, including the null dbUtils left when no user id was stored.
			friend = dbUtils.findFirst(Selector.from(Friend.class).where(
					"SERVERID", "=", userId));
		} catch (Exception e) {
		}
		return friend;
	}
}
