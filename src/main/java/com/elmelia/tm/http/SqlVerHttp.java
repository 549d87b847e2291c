/*
 * Creates the app's local SQLite tables with xUtils DbUtils and sends the app and SQL version
 * codes to the server. createDatabase and ensureTables do the same work: they open the shared
 * "tm.db" for the login-user table and a per-user database named by
 * AppUtils.getDbFileName(userId), then create each entity table if it is missing.
 * getStoredVersionCode reads a saved code from private shared preferences, and getAppVersionCode
 * reads the installed package's versionCode. requestSqlVersion sends the two codes it is given as
 * a GET and leaves the reply to SqlVersionCallback, using request and userId from HttpBase.
 */
package com.elmelia.tm.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.db.entity.DataUpdateObject;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.LogUtil;

public class SqlVerHttp extends HttpBase {

	Context appContext;

	public SqlVerHttp(Context context) {
		super(context);
		appContext = context;
	}

	/**
	 * 读取本地保存的版本号
	 * 
	 * @return
	 */
	private int getStoredVersionCode() {
		// The "share_data" file is opened in MODE_PRIVATE, so only this app can read it; a missing
		// "version_code" key yields 0.
		SharedPreferences sharedP = appContext.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE);
		int storedVersionCode = 0;
		if (sharedP != null) {
			storedVersionCode = sharedP.getInt("version_code", 0);
		}
		return storedVersionCode;
	}

	/**
	 * 获取app版本
	 * 
	 * @return
	 */
	private int getAppVersionCode() {
		int versionCode = 0;
		PackageManager packageManager = appContext.getPackageManager();
		PackageInfo packageInfo;
		// Looks up this app's own package with no extra flags; if the lookup throws
		// NameNotFoundException, only the stack trace is printed and 0 is returned.
		try {
			packageInfo = packageManager.getPackageInfo(
					appContext.getPackageName(), 0);

			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public final void createDatabase() {
		LogUtil.log(appContext, "创建数据库");
		DbUtils tmDb = DbUtils.create(appContext, "tm.db");
		// The per-user file name comes from userId, so userId must be set before this runs, or the
		// tables land in another user's file.
		DbUtils userdb = DbUtils.create(appContext,
				AppUtils.getDbFileName(userId));
		// If any create call throws, the tables after it are skipped, while tables already created
		// stay in place.
		try {
			tmDb.createTableIfNotExist(LoginUserDBEntity.class);
			userdb.createTableIfNotExist(Friend.class);
			userdb.createTableIfNotExist(Group.class);
			userdb.createTableIfNotExist(InfoGroupModel.class);
			userdb.createTableIfNotExist(SysMessage.class);
			userdb.createTableIfNotExist(TaskDBEntity.class);
			userdb.createTableIfNotExist(TaskActor.class);
			userdb.createTableIfNotExist(Reply.class);
			userdb.createTableIfNotExist(TaskCalendar.class);
			userdb.createTableIfNotExist(TaskAppendix.class);
			userdb.createTableIfNotExist(DataUpdateObject.class);
		} catch (DbException e) {
			LogUtil.log(appContext, "deleteDatabase==>" + e.getMessage());
		}
	}

	/**
	 * 确保当前DB存在
	 */
	private void ensureTables() {
		DbUtils tmDb = DbUtils.create(appContext, "tm.db");
		DbUtils userdb = DbUtils.create(appContext,
				AppUtils.getDbFileName(userId));
		try {
			tmDb.createTableIfNotExist(LoginUserDBEntity.class);
			userdb.createTableIfNotExist(Friend.class);
			userdb.createTableIfNotExist(Group.class);
			userdb.createTableIfNotExist(InfoGroupModel.class);
			userdb.createTableIfNotExist(SysMessage.class);
			userdb.createTableIfNotExist(TaskDBEntity.class);
			userdb.createTableIfNotExist(TaskActor.class);
			userdb.createTableIfNotExist(Reply.class);
			userdb.createTableIfNotExist(TaskCalendar.class);
			userdb.createTableIfNotExist(TaskAppendix.class);
			userdb.createTableIfNotExist(DataUpdateObject.class);
		} catch (DbException e) {
			LogUtil.log(appContext, "deleteDatabase==>" + e.getMessage());
		}
	}

	/**
	 * 获取Sql版本号
	 * 
	 * @param versionCode
	 * @param sqlVersionCode
	 */
	private void requestSqlVersion(int versionCode, int sqlVersionCode) {
		// The query carries v1 (first argument), v2 (second argument) and a fixed type of "1", and
		// the request goes out as a GET.
		final String pathString = "/api/VersionSql";

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("v1", versionCode + "");
		params.addQueryStringParameter("v2", sqlVersionCode + "");
		params.addQueryStringParameter("type", "1");
		request(pathString, params, HttpRequest.HttpMethod.GET,
				new SqlVersionCallback(this));

	}
}
