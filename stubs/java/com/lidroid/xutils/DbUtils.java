// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), written for this project: only the members the app uses.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small ORM over android.database.sqlite. One instance (and one open database) per database
 * name. Entities: table from @Table (else the class name), a column for every non-static,
 * non-@Transient field of a supported type (name from @Id/@Column/@Foreign, else the field
 * name, exact case), the @Id field (else a field named "id" or "_id") as primary key,
 * auto-increment for int/long ids without @NoAutoIncrement. Date is stored as epoch millis,
 * boolean as 1/0; a @Foreign column stores the referenced entity's column value and is loaded
 * eagerly on reads.
 */
public class DbUtils {

	private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> tables = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils db = instances.get(dbName);
		// a new file where the app's data directory changed (a new test application under Robolectric)
		if (db == null || !db.database.isOpen() || !db.database.getPath().equals(context.getDatabasePath(dbName).getPath())) {
			db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(dbName, db);
		}
		return db;
	}

	// ---------- schema ----------

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		TableInfo t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (\"")
				.append(t.id.name).append('"')
				.append(t.autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + dbType(t.id) + " PRIMARY KEY");
		for (Col c : t.byName.values()) {
			sql.append(", \"").append(c.name).append("\" ").append(dbType(c));
		}
		execNonQuery(sql.append(')').toString());
	}

	private boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor c = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new Object[] { table(entityType).name });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	// ---------- writes ----------

	/** INSERT; an auto-increment id is left to the database and not written back. */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, false);
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		for (Object entity : entities) {
			save(entity);
		}
	}

	/**
	 * REPLACE for a @NoAutoIncrement id; for an auto-increment id an UPDATE by id when it is set,
	 * else an INSERT whose new id is written back to the entity.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		TableInfo t = table(entity.getClass());
		if (!t.autoIncrement) {
			execNonQuery(buildInsert(t, entity, "REPLACE"));
		} else if (idValue(t, entity) != null) {
			execNonQuery(buildUpdate(t, entity, idWhere(t, entity)));
		} else {
			insert(entity, true);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		for (Object entity : entities) {
			saveOrUpdate(entity);
		}
	}

	/** UPDATE of the given columns (all columns when none given) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		TableInfo t = table(entity.getClass());
		execNonQuery(buildUpdate(t, entity, idWhere(t, entity), updateColumnNames));
	}

	/** UPDATE of the given columns (all when none given) of the rows matching whereBuilder. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		execNonQuery(buildUpdate(table(entity.getClass()), entity, whereBuilder, updateColumnNames));
	}

	public void delete(Object entity) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		TableInfo t = table(entity.getClass());
		WhereBuilder where = idWhere(t, entity);
		execNonQuery(new SqlInfo("DELETE FROM \"" + t.name + "\" WHERE " + where.getSql(), where.getArgs().toArray()));
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		for (Object entity : entities) {
			delete(entity);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			database.execSQL(sqlInfo.getSql(), toDbValues(sqlInfo.getBindArgs()));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// ---------- reads ----------

	public Cursor execQuery(String sql) throws DbException {
		try {
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The first matching row, or null when there is none or the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = find(selector, 1);
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	/** The matching rows, or null when the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) find(selector, 0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where(table(entityType).id.name, "=", idValue));
	}

	private List<Object> find(Selector selector, int limit) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableIsExist(type)) {
			return null;
		}
		TableInfo t = table(type);
		SqlInfo sqlInfo = selector.toSqlInfo(t.name, limit);
		List<Object> result = new ArrayList<Object>();
		Cursor c = query(sqlInfo.getSql(), sqlInfo.getBindArgs());
		try {
			while (c.moveToNext()) {
				result.add(toEntity(t, c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	private Object toEntity(TableInfo t, Cursor c) throws DbException {
		try {
			Object entity = t.constructor.newInstance();
			readInto(entity, t.id, c);
			for (Col col : t.columns) {
				readInto(entity, col, c);
			}
			return entity;
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void readInto(Object entity, Col col, Cursor c) throws Exception {
		int index = c.getColumnIndex(col.name);
		if (index < 0 || c.isNull(index)) {
			return;
		}
		if (col.foreignColumn == null) {
			col.field.set(entity, readValue(c, index, col.field.getType()));
		} else {
			Class<?> refType = col.field.getType();
			Object key = readValue(c, index, table(refType).column(col.foreignColumn).field.getType());
			col.field.set(entity, findFirst(Selector.from(refType).where(col.foreignColumn, "=", key)));
		}
	}

	private static Object readValue(Cursor c, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) c.getInt(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) == 1;
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		} else if (type == Date.class) {
			return new Date(c.getLong(i));
		} else if (type == byte[].class) {
			return c.getBlob(i);
		}
		return c.getString(i);
	}

	/** A query whose arguments are bound with their own types (numbers as numbers). */
	private Cursor query(String sql, final Object[] args) throws DbException {
		try {
			return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
					for (int i = 0; i < args.length; i++) {
						DatabaseUtils.bindObjectToProgram(query, i + 1, toDbValue(args[i]));
					}
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sql, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// ---------- SQL building ----------

	private void insert(Object entity, boolean bindId) throws DbException {
		TableInfo t = table(entity.getClass());
		SqlInfo sqlInfo = buildInsert(t, entity, "INSERT");
		if (!bindId) {
			execNonQuery(sqlInfo);
			return;
		}
		try {
			SQLiteStatement statement = database.compileStatement(sqlInfo.getSql());
			try {
				Object[] args = sqlInfo.getBindArgs();
				for (int i = 0; i < args.length; i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
				}
				long id = statement.executeInsert();
				Class<?> idType = t.id.field.getType();
				t.id.field.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) id : (Object) id);
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** INSERT/REPLACE of every column; the id only when it is not auto-increment. */
	private SqlInfo buildInsert(TableInfo t, Object entity, String verb) throws DbException {
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		if (!t.autoIncrement) {
			names.add(t.id.name);
			values.add(columnValue(t.id, entity));
		}
		for (Col c : t.byName.values()) {
			names.add(c.name);
			values.add(columnValue(c, entity));
		}
		StringBuilder sql = new StringBuilder(verb).append(" INTO \"").append(t.name).append("\" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "\"" : ", \"").append(names.get(i)).append('"');
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		return new SqlInfo(sql.toString(), values.toArray());
	}

	/** UPDATE of the named columns (all non-id columns when none are named; an auto-increment id never). */
	private SqlInfo buildUpdate(TableInfo t, Object entity, WhereBuilder where, String... columnNames) throws DbException {
		List<Col> cols = new ArrayList<Col>();
		if (columnNames == null || columnNames.length == 0) {
			cols.addAll(t.byName.values());
		} else {
			for (String name : columnNames) {
				Col c = t.column(name);
				if (c != null && !(c == t.id && t.autoIncrement)) {
					cols.add(c);
				}
			}
		}
		StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "\"" : ", \"").append(cols.get(i).name).append("\" = ?");
			values.add(columnValue(cols.get(i), entity));
		}
		if (where != null) {
			sql.append(" WHERE ").append(where.getSql());
			values.addAll(where.getArgs());
		}
		return new SqlInfo(sql.toString(), values.toArray());
	}

	private WhereBuilder idWhere(TableInfo t, Object entity) throws DbException {
		Object id = idValue(t, entity);
		if (id == null) {
			throw new DbException("the id of " + entity.getClass().getName() + " is not set");
		}
		return WhereBuilder.b(t.id.name, "=", id);
	}

	/** The id value, or null when unset (null, or 0 for an auto-increment id). */
	private Object idValue(TableInfo t, Object entity) throws DbException {
		Object id = columnValue(t.id, entity);
		if (t.autoIncrement && id != null && ((Number) id).longValue() == 0) {
			return null;
		}
		return id;
	}

	/** The stored value of a column: a foreign column stores the referenced entity's column value. */
	private Object columnValue(Col col, Object entity) throws DbException {
		try {
			Object value = col.field.get(entity);
			if (value != null && col.foreignColumn != null) {
				value = table(col.field.getType()).column(col.foreignColumn).field.get(value);
			}
			return toDbValue(value);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object[] toDbValues(Object[] values) {
		Object[] result = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = toDbValue(values[i]);
		}
		return result;
	}

	private static Object toDbValue(Object value) {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		} else if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		return value;
	}

	private String dbType(Col col) throws DbException {
		Class<?> type = col.field.getType();
		if (col.foreignColumn != null) {
			return dbType(table(type).column(col.foreignColumn));
		} else if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return "INTEGER";
	}

	// ---------- entity metadata ----------

	private static final List<Class<?>> COLUMN_TYPES = java.util.Arrays.<Class<?>> asList(int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, byte.class, Byte.class, boolean.class, Boolean.class,
			float.class, Float.class, double.class, Double.class, String.class, Date.class, byte[].class);

	private static final class Col {
		final Field field;
		final String name;
		final String foreignColumn;

		Col(Field field, String name, String foreignColumn) {
			field.setAccessible(true);
			this.field = field;
			this.name = name;
			this.foreignColumn = foreignColumn;
		}
	}

	private static final class TableInfo {
		String name;
		Constructor<?> constructor;
		Col id;
		boolean autoIncrement;
		/** Every non-id column field (two fields may share a column name; reads fill both). */
		final List<Col> columns = new ArrayList<Col>();
		/** The written columns by name; of fields sharing a name the last declared one. */
		final LinkedHashMap<String, Col> byName = new LinkedHashMap<String, Col>();

		Col column(String columnName) {
			return id.name.equals(columnName) ? id : byName.get(columnName);
		}
	}

	private static TableInfo table(Class<?> type) throws DbException {
		TableInfo t = tables.get(type);
		if (t != null) {
			return t;
		}
		t = new TableInfo();
		Table table = type.getAnnotation(Table.class);
		t.name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Transient.class)) {
					fields.add(f);
				}
			}
		}
		Field idField = null;
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				idField = f;
				break;
			}
		}
		for (int i = 0; idField == null && i < fields.size(); i++) {
			if (fields.get(i).getName().equals("id") || fields.get(i).getName().equals("_id")) {
				idField = fields.get(i);
			}
		}
		if (idField == null) {
			throw new DbException(type.getName() + " has no id field");
		}
		Class<?> idType = idField.getType();
		t.autoIncrement = !idField.isAnnotationPresent(NoAutoIncrement.class)
				&& (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
		for (Field f : fields) {
			Id id = f.getAnnotation(Id.class);
			Column column = f.getAnnotation(Column.class);
			Foreign foreign = f.getAnnotation(Foreign.class);
			Col col;
			if (foreign != null) {
				col = new Col(f, foreign.column(), foreign.foreign());
			} else if (COLUMN_TYPES.contains(f.getType())) {
				String name = id != null && id.column().length() > 0 ? id.column()
						: column != null && column.column().length() > 0 ? column.column() : f.getName();
				col = new Col(f, name, null);
			} else {
				continue;
			}
			if (f == idField) {
				t.id = col;
			} else {
				t.columns.add(col);
				t.byName.put(col.name, col);
			}
		}
		try {
			t.constructor = type.getDeclaredConstructor();
			t.constructor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new DbException(e);
		}
		tables.put(type, t);
		return t;
	}
}
