/*
 * Base class for the DAOs. The constructor opens two xUtils databases: a per-user file whose name
 * comes from the user id, and the common file. It also keeps the context, the application and the
 * user id for subclasses.
 */
package com.elmelia.tm.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.config.DbConfig;
import com.elmelia.tm.utils.AppUtils;

public class BaseDao {
	protected final String logTag = "tm";

	protected Context context;
	protected TMCommonApplication app;
	protected DbUtils userDb;
	protected DbUtils commonDb;
	protected long userId;
	protected SharedPreferences preferences;

	public BaseDao(Context c, long uid) {
		this.context = c;
		// The cast requires the application context to be a TMCommonApplication; any other type
		// throws ClassCastException when the DAO is built.
		this.app = (TMCommonApplication) context.getApplicationContext();
		this.userId = uid;
		userDb = DbUtils.create(this.context, AppUtils.getDbFileName(uid));
		commonDb = openCommonDb();
	}

	public final DbUtils openCommonDb() {
		return DbUtils.create(context, DbConfig.DB_NAME);
	}

}
