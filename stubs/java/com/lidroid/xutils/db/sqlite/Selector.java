// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), written for this project: only the members the app uses.
package com.lidroid.xutils.db.sqlite;

/** A query on the table of one entity class: where terms and an order. */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		this.whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		this.whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		this.orderBy = columnName + (desc ? " DESC" : "");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT on the given table, with LIMIT when limit > 0. */
	public SqlInfo toSqlInfo(String tableName, int limit) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		Object[] args = new Object[0];
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder.getSql());
			args = whereBuilder.getArgs().toArray();
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return new SqlInfo(sql.toString(), args);
	}
}
