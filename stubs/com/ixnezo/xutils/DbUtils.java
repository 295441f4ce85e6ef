/*
 * Maps plain objects to SQLite rows by reflection. findAll reads the Selector's and WhereBuilder's
 * package fields by name, checks each condition column and the order column against the class's
 * storable fields, and runs a parameterised query. saveOrUpdate inserts with conflict replace and
 * writes the new row id back into an int id field. Each instance remembers in madeTables which
 * tables it has created, until dropDb closes and deletes the database.
 */
package com.ixnezo.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Table;
import com.ixnezo.xutils.exception.DbException;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device-kit maker's database helper (com.ixnezo.xutils.DbUtils), on the
 * platform's SQLite. A class is stored in the table its @Table names (else its class name), one
 * column per number, boolean or String field (named by @Column, else the field name); its int
 * field "id" is the row id. Tables are made on first use.
 */
public class DbUtils {
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final Context context;
	private final String dbName;
	private final SQLiteOpenHelper helper;
	private final Set<String> madeTables = new HashSet<>();

	private DbUtils(Context context, String dbName, int version, final DbUpgradeListener listener) {
		this.context = context;
		this.dbName = dbName;
		helper = new SQLiteOpenHelper(context, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null)
					listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
			}
		};
	}

	public static DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
		return new DbUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				dbName, version, listener);
	}

	private static String tableName(Class<?> c) {
		Table t = c.getAnnotation(Table.class);
		return t != null ? t.name() : c.getName().replace('.', '_');
	}

	private static boolean storable(Field f) {
		int m = f.getModifiers();
		if (Modifier.isStatic(m) || Modifier.isTransient(m))
			return false;
		Class<?> t = f.getType();
		return t.isPrimitive() || t == String.class;
	}

	/** Column name to field, the id field included, superclass fields first. */
	private static Map<String, Field> columns(Class<?> c) {
		ArrayList<Class<?>> chain = new ArrayList<>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
			chain.add(0, k);
		Map<String, Field> cols = new LinkedHashMap<>();
		for (Class<?> k : chain) {
			for (Field f : k.getDeclaredFields()) {
				if (!storable(f))
					continue;
				f.setAccessible(true);
				Column col = f.getAnnotation(Column.class);
				cols.put(col != null ? col.column() : f.getName(), f);
			}
		}
		return cols;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == float.class || t == double.class)
			return "REAL";
		return "INTEGER";
	}

	private SQLiteDatabase db(Class<?> c) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = tableName(c);
		if (!madeTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
			boolean first = true;
			for (Map.Entry<String, Field> e : columns(c).entrySet()) {
				if (!first)
					sql.append(", ");
				first = false;
				sql.append('"').append(e.getKey()).append("\" ");
				sql.append("id".equals(e.getKey()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(e.getValue().getType()));
			}
			db.execSQL(sql.append(")").toString());
			madeTables.add(table);
		}
		return db;
	}

	private static String arg(Object v) {
		if (v instanceof Boolean)
			return ((Boolean) v) ? "1" : "0";
		return String.valueOf(v);
	}

	private static String where(Class<?> c, WhereBuilder w, List<String> args) throws DbException {
		List<String> cols = field(w, "columns");
		List<String> ops = field(w, "ops");
		List<Object> vals = field(w, "values");
		if (cols.isEmpty())
			return null;
		Map<String, Field> known = columns(c);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cols.size(); i++) {
			if (!known.containsKey(cols.get(i)))
				throw new DbException("no column " + cols.get(i) + " in " + tableName(c));
			if (i > 0)
				sb.append(" AND ");
			sb.append('"').append(cols.get(i)).append("\" ").append(ops.get(i)).append(" ?");
			args.add(arg(vals.get(i)));
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, Field> e : columns(entity.getClass()).entrySet()) {
			if ("id".equals(e.getKey()) && !withId)
				continue;
			Object v = e.getValue().get(entity);
			if (v == null)
				cv.putNull(e.getKey());
			else if (v instanceof Boolean)
				cv.put(e.getKey(), ((Boolean) v) ? 1 : 0);
			else if (v instanceof Number)
				cv.put(e.getKey(), ((Number) v).longValue());
			else
				cv.put(e.getKey(), v.toString());
		}
		return cv;
	}

	private static void read(Cursor cursor, Object entity) throws IllegalAccessException {
		for (Map.Entry<String, Field> e : columns(entity.getClass()).entrySet()) {
			int idx = cursor.getColumnIndex(e.getKey());
			if (idx < 0 || cursor.isNull(idx))
				continue;
			Field f = e.getValue();
			Class<?> t = f.getType();
			if (t == String.class) f.set(entity, cursor.getString(idx));
			else if (t == boolean.class) f.setBoolean(entity, cursor.getInt(idx) != 0);
			else if (t == long.class) f.setLong(entity, cursor.getLong(idx));
			else if (t == int.class) f.setInt(entity, cursor.getInt(idx));
			else if (t == short.class) f.setShort(entity, cursor.getShort(idx));
			else if (t == byte.class) f.setByte(entity, (byte) cursor.getInt(idx));
			else if (t == float.class) f.setFloat(entity, cursor.getFloat(idx));
			else if (t == double.class) f.setDouble(entity, cursor.getDouble(idx));
		}
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> c = field(selector, "entity");
		ArrayList<String> args = new ArrayList<>();
		String where = where(c, field(selector, "where"), args);
		String order = field(selector, "orderColumn");
		if (order != null && !columns(c).containsKey(order))
			throw new DbException("no column " + order + " in " + tableName(c));
		boolean desc = (Boolean) field(selector, "desc");
		int offset = (Integer) field(selector, "offset");
		int limit = (Integer) field(selector, "limit");
		String limitSql = (limit >= 0 || offset > 0) ? (offset + "," + (limit >= 0 ? limit : -1)) : null;
		List<T> list = new ArrayList<>();
		try (Cursor cursor = db(c).query("\"" + tableName(c) + "\"", null, where, args.toArray(new String[0]),
				null, null, order == null ? null : "\"" + order + "\"" + (desc ? " DESC" : " ASC"), limitSql)) {
			while (cursor.moveToNext()) {
				@SuppressWarnings("unchecked")
				T entity = (T) c.getDeclaredConstructor().newInstance();
				read(cursor, entity);
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete(Class<?> c, WhereBuilder w) throws DbException {
		ArrayList<String> args = new ArrayList<>();
		String where = where(c, w, args);
		try {
			db(c).delete("\"" + tableName(c) + "\"", where, args.toArray(new String[0]));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Inserts the entity, or replaces the row with its id when it has one; the id is written back.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Field idField = columns(entity.getClass()).get("id");
			boolean hasId = idField != null && ((Number) idField.get(entity)).longValue() != 0;
			long row = db(entity.getClass()).insertWithOnConflict("\"" + tableName(entity.getClass()) + "\"", null,
					values(entity, hasId), SQLiteDatabase.CONFLICT_REPLACE);
			if (row == -1)
				throw new DbException("cannot save " + entity);
			if (idField != null && idField.getType() == int.class)
				idField.setInt(entity, (int) row);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null)
			return;
		for (Object o : entities)
			saveOrUpdate(o);
	}

	public void dropDb() throws DbException {
		try {
			helper.close();
			context.deleteDatabase(dbName);
			madeTables.clear();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
