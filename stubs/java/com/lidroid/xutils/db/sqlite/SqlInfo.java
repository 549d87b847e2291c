// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), written for this project: only the members the app uses.
package com.lidroid.xutils.db.sqlite;

/** An SQL statement with its bind values (one per "?"). */
public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}
}
