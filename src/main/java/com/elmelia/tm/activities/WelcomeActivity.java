/*
 * Launch screen that decides where the app starts. If the guide has not been shown yet, it opens
 * GuideActivity. Otherwise, if the installed version code differs from the one saved in
 * preferences, it deletes the local database files, clears the login info and opens LoginActivity;
 * if the versions match, it checks for an update when a network is available and goes straight to
 * LoginActivity when offline. The download-complete receiver is registered only while the screen
 * is in the foreground.
 */
package com.elmelia.tm.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.elmelia.tm.R;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUpdater;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.LoginPrefs;
import com.elmelia.tm.utils.NetworkUtils;

import java.io.File;

/**
 * 欢迎界面
 */
@SuppressLint("SdCardPath")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class WelcomeActivity extends Activity {
	
	TMCommonApplication application;
	DownloadManager downloadManager;
	
	protected VersionEntity entity;
	String fileNa,fileEx;
	SharedPreferences sp;
	
	protected long downID = 0;
	
	boolean isGuideLoaded = false;
	private boolean isUpdateDatabase = false;
	
	/***********************************************************************
	 *                                                                     *
	 *                            Handler 消息处理
	 *                                                                     *
	 ***********************************************************************/
	Handler handler = new WelcomeUpdateHandler(this);
	
	/***********************************************************************
	 *                                                                     *
	 *                            广播接收器
	 *                                                                     *
	 ***********************************************************************/
	private BroadcastReceiver receiver = new WelcomeDownloadReceiver(this) ;
	
	/***********************************************************************
	 *                                                                     *
	 *                            Activity生命周期方法
	 *                                                                     *
	 ***********************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		AppUtils.ensureDeviceId(getApplication());
		
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		application = (TMCommonApplication) getApplication();
		sp = getSharedPreferences("share_data", MODE_PRIVATE);
		// Read from the share_data preferences; a missing value reads as false, which sends the
		// user to the guide.
		isGuideLoaded = sp.getBoolean("is_guide_loaded", false);
		Log.e("Guide", "is_guide_loaded:" + isGuideLoaded);
		
		//检测数据库版本,决定是否删除数据库
		isUpdateDatabase = deleteDatabase();
		// The database check has already run at this point, so on the guide path old databases may
		// be gone while the login info is kept.
		if (!isGuideLoaded) {
			//如果需要加载引导界面
			postUI(isGuideLoaded);
		} else {
			//如果更新了数据库
			if(isUpdateDatabase){
				LoginPrefs.clearLoginInfo(this);
				// Login info is cleared because the local data was deleted; passing true opens
				// LoginActivity.
				postUI(isUpdateDatabase);
				return;
			}
			//检测版本
			checkVersion();
		}
	}
	
	/**
	 * 删除数据库
	 * @return  true假如版本号不一致
	 */
	private boolean deleteDatabase() {
		boolean flag = false ;
		try {
			int versionCode = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionCode;
			// A missing version_code reads as 0, so any real version code counts as a change; this
			// method does not write the new code back.
			int dbVersionCode = sp.getInt("version_code",0);
			
			if(dbVersionCode != versionCode){
				LogUtil.log(this, "删除数据库");
				String dir = getApplicationInfo().dataDir+"/databases";
				File file = new File(dir);
				LogUtil.log(this, "存在");
				// Removes each file in the databases directory whose name contains .db through
				// Context.deleteDatabase. The method returns true whenever the versions differ,
				// even when that directory is absent.
				if(file.exists() && file.isDirectory()){
					LogUtil.log(this, "文件夹");
					 File[] tempList = file.listFiles();
					 for (int i = 0; i < tempList.length; i++) {
					   String name = tempList[i].getName();
					   if(name.contains(".db")){
						   this.deleteDatabase(name);
						   LogUtil.log(this, "删除:"+name);
					   }
					 }
					 LogUtil.log(this, "删除成功");	
				}
				flag = true;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}

	private void checkVersion(){
		// When online, AppUpdater receives the handler and the value 2000. When offline,
		// isGuideLoaded is always true on this path, so the user goes to LoginActivity.
		if(NetworkUtils.isNetworkAvailable(this)){
			AppUpdater.checkVersion(this, handler, 2000);	
		}else{
			postUI(isGuideLoaded);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		this.registerReceiver(receiver, filter);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
	}

	
	
	/**
	 * The parameter shadows the field: false opens GuideActivity and true opens LoginActivity.
	 * finish removes the welcome screen from the back stack.
	 */
	public void postUI(boolean isGuideLoaded){
		Intent intent = new Intent();
		if (!isGuideLoaded)
			intent.setClass(WelcomeActivity.this.getApplication(), GuideActivity.class);
		else {
			intent.setClass(WelcomeActivity.this.getApplication(), LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is reported as not handled and skips super.onKeyDown; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
