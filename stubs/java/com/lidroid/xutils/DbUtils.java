// Stand-in for xUtils 2's DbUtils: a tiny object/SQLite mapper over the app's own
// database ("xUtils.db" by default). One table per entity class (named after the simple
// class name), one column per non-static field including inherited ones; a field named
// "id" (or "_id") is the INTEGER PRIMARY KEY. Tables are created on first write.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps entity classes to SQLite tables by reflection: Table.of builds the column list, replace
 * creates or widens the table and then writes one row, and findFirst reads one row back into a new
 * instance. Unlike xUtils, which caches one DbUtils per database name and keeps its connection
 * open, create here returns a fresh object each time and every call opens and closes the database.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";
    private static final String DEFAULT_DB_NAME = "xUtils.db";

    private final Context context;
    private final String dbName;
    private boolean allowTransaction = false;
    private boolean debug = false;

    private DbUtils(Context context, String dbName) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.dbName = dbName;
    }

    public static DbUtils create(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        return new DbUtils(context, DEFAULT_DB_NAME);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Returns the first row of the selected entity's table, or null if there is none. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (selector == null) {
            throw new IllegalArgumentException("selector == null");
        }
        // Only the selector's entity type is used, so its where clauses, ordering and offset are
        // ignored and the first row in table order comes back, whereas xUtils builds the query
        // from the whole selector with a limit of one.
        Table table = Table.of(selector.getEntityType());
        SQLiteDatabase db = open();
        Cursor cursor = null;
        try {
            if (!tableExists(db, table.name)) {
                return null;
            }
            String sql = "SELECT * FROM " + quote(table.name) + " LIMIT 1";
            debugSql(sql);
            cursor = db.rawQuery(sql, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            return (T) table.fromCursor(cursor);
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Inserts the entity, replacing any row with the same primary key. An unset (0 / null)
     * integer id lets SQLite choose one, which is then written back into the entity.
     */
    public void replace(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = Table.of(entity.getClass());
        SQLiteDatabase db = open();
        boolean inTransaction = false;
        try {
            if (allowTransaction) {
                db.beginTransaction();
                inTransaction = true;
            }
            createTableIfNeeded(db, table);
            ContentValues values = table.toContentValues(entity);
            String nullHack = table.idColumn != null ? table.idColumn.name : table.columns.get(0).name;
            debugSql("REPLACE INTO " + quote(table.name) + " " + values.keySet());
            long rowId = db.replaceOrThrow(table.name, nullHack, values);
            if (rowId == -1) {
                throw new DbException("replace into " + table.name + " failed");
            }
            table.storeGeneratedId(entity, rowId);
            if (inTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
            db.close();
        }
    }

    private SQLiteDatabase open() throws DbException {
        try {
            return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        } catch (SQLException e) {
            throw new DbException("cannot open database " + dbName, e);
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private boolean tableExists(SQLiteDatabase db, String name) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] { name });
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private void createTableIfNeeded(SQLiteDatabase db, Table table) {
        if (!tableExists(db, table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Column column = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(column.name)).append(' ').append(column.sqlType);
                if (column == table.idColumn) {
                    sql.append(" PRIMARY KEY");
                }
            }
            sql.append(')');
            debugSql(sql.toString());
            db.execSQL(sql.toString());
            return;
        }
        // The table may come from an older version of the entity: add any new columns.
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        for (Column column : table.columns) {
            if (!existing.contains(column.name)) {
                String sql = "ALTER TABLE " + quote(table.name) + " ADD COLUMN "
                        + quote(column.name) + " " + column.sqlType;
                debugSql(sql);
                db.execSQL(sql);
            }
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** One mapped field. */
    private static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String sqlType) {
            this.field = field;
            this.name = field.getName();
            this.sqlType = sqlType;
            field.setAccessible(true);
        }

        boolean isIntegerType() {
            Class<?> t = field.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
        }

        void put(ContentValues values, Object entity) throws IllegalAccessException {
            Object v = field.get(entity);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Integer) {
                values.put(name, (Integer) v);
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            } else if (v instanceof Short) {
                values.put(name, (Short) v);
            } else if (v instanceof Byte) {
                values.put(name, (Byte) v);
            } else if (v instanceof Boolean) {
                values.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Float) {
                values.put(name, (Float) v);
            } else if (v instanceof Double) {
                values.put(name, (Double) v);
            } else if (v instanceof Character) {
                values.put(name, String.valueOf(v));
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else if (v instanceof Date) {
                values.put(name, ((Date) v).getTime());
            } else {
                values.put(name, v.toString());
            }
        }

        void read(Cursor cursor, int index, Object entity) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s != null && s.length() > 0) {
                    field.set(entity, s.charAt(0));
                }
            } else if (t == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (t == Date.class) {
                field.set(entity, new Date(cursor.getLong(index)));
            } else if (t == String.class) {
                field.set(entity, cursor.getString(index));
            }
        }

        static String sqlTypeOf(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return null; // not mappable
        }
    }

    /** The table layout derived from an entity class. */
    private static final class Table {
        final Class<?> type;
        final String name;
        final List<Column> columns;
        final Column idColumn;

        private Table(Class<?> type, String name, List<Column> columns, Column idColumn) {
            this.type = type;
            this.name = name;
            this.columns = columns;
            this.idColumn = idColumn;
        }

        static Table of(Class<?> type) throws DbException {
            // Superclass fields first; a field redeclared lower down wins.
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            Map<String, Column> byName = new LinkedHashMap<String, Column>();
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    String sqlType = Column.sqlTypeOf(f.getType());
                    if (sqlType == null) {
                        continue;
                    }
                    byName.put(f.getName(), new Column(f, sqlType));
                }
            }
            if (byName.isEmpty()) {
                throw new DbException("entity " + type.getName() + " has no storable fields");
            }
            Column id = byName.get("id");
            if (id == null) {
                id = byName.get("_id");
            }
            // The table is named after the simple class name, whereas xUtils, for a class without
            // a table annotation, uses the full class name with dots replaced by underscores.
            return new Table(type, type.getSimpleName(), new ArrayList<Column>(byName.values()), id);
        }

        ContentValues toContentValues(Object entity) throws DbException {
            ContentValues values = new ContentValues();
            try {
                for (Column column : columns) {
                    if (column == idColumn && column.isIntegerType()) {
                        Object v = column.field.get(entity);
                        if (v == null || ((Number) v).longValue() == 0L) {
                            continue; // let SQLite assign the key
                        }
                    }
                    column.put(values, entity);
                }
            } catch (IllegalAccessException e) {
                throw new DbException("cannot read fields of " + type.getName(), e);
            }
            return values;
        }

        void storeGeneratedId(Object entity, long rowId) throws DbException {
            if (idColumn == null || !idColumn.isIntegerType()) {
                return;
            }
            try {
                Object v = idColumn.field.get(entity);
                if (v != null && ((Number) v).longValue() != 0L) {
                    return;
                }
                Class<?> t = idColumn.field.getType();
                if (t == int.class || t == Integer.class) {
                    idColumn.field.set(entity, (int) rowId);
                } else if (t == long.class || t == Long.class) {
                    idColumn.field.set(entity, rowId);
                } else if (t == short.class || t == Short.class) {
                    idColumn.field.set(entity, (short) rowId);
                } else {
                    idColumn.field.set(entity, (byte) rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException("cannot set id of " + type.getName(), e);
            }
        }

        Object fromCursor(Cursor cursor) throws DbException {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (Column column : columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0) {
                        column.read(cursor, index, entity);
                    }
                }
                return entity;
            } catch (NoSuchMethodException e) {
                throw new DbException(type.getName() + " needs a no-argument constructor", e);
            } catch (ReflectiveOperationException e) {
                throw new DbException("cannot build " + type.getName(), e);
            }
        }
    }
}
