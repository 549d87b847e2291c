/*
 * FragmentActivity counterpart of the plain base activity. onCreate reads the user id from the
 * "share_data" preferences, opens that user's database and gets the DownloadManager. A receiver
 * for the force-update and download-complete actions is registered in onResume and unregistered in
 * onPause. Subclasses use sp, userId, application and dbUtils, so they must call super.onCreate
 * before touching them.
 */
package com.elmelia.tm.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.DbUtils;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUtils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TMFragmentActivity extends FragmentActivity {
	protected SharedPreferences sp;
	protected long userId;
	protected TMCommonApplication application;
	protected DbUtils dbUtils;

	// 普通升级
	DownloadManager downLoadManager;
	VersionEntity serverEntity;
	String fileNa, fileEx;
	long downID = 0;
	Handler handler = new TMFragmentHandler(this);

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (TMCommonApplication) getApplication();
		sp = getSharedPreferences("share_data", MODE_PRIVATE);
		userId = sp.getLong("user_id", 0L);
		// Opened even when user_id is missing and userId holds the default 0.
		dbUtils = DbUtils.create(this, AppUtils.getDbFileName(userId));
		downLoadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadCast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Code that reads dbUtils after onDestroy sees null.
		dbUtils = null;
	}

	/**
	 * Field initializers run at construction, so this receiver already exists when onResume first
	 * registers it.
	 */
	private BroadcastReceiver receiver = new TMFragmentDownloadReceiver(this);

	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.FORCE_UPDATE_VERSION");
		filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		registerReceiver(receiver, filter);
	}

	protected String getToken() {
		return sp.getString("token", "");
	}
}
