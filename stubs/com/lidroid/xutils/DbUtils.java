// Replacement for library xUtils 2 (not served): a small SQLite store of plain objects, a table per class and a column per field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    /** The type of create's last argument; schema upgrades are not handled (the caller passes null). */
    public interface DbUpgradeListener {
    }

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        try {
            createTable(entityType);
            List<Field> fields = columns(entityType);
            List<T> list = new ArrayList<T>();
            Cursor cursor = db.query(table(entityType), null, null, null, null, null, null);
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the object as a new row; a numeric "id" field left at 0 receives the new row id. */
    public void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            createTable(type);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(type)) {
                Object value = field.get(entity);
                if (isId(field)) {
                    idField = field;
                    if (isUnset(value)) {
                        continue;
                    }
                }
                put(values, field.getName(), value);
            }
            long rowId = db.insertOrThrow(table(type), null, values);
            if (idField != null && isUnset(idField.get(entity))) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            createTable(entityType);
            db.delete(table(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (isId(field)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        if (first) {
            sql.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    /** The stored fields: instance fields of a supported type, from the class and its superclasses. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        Class<?> t = field.getType();
        return (field.getName().equals("id") || field.getName().equals("_id"))
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static boolean isUnset(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
