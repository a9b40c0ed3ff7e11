/*
 * Maps plain row classes to SQLite tables by reflection. columns picks the stored fields and
 * sqlType types them; together they drive the CREATE and ALTER statements, the ContentValues of an
 * insert and the filling of queried objects. Table names always come from TableRegistry by row
 * class. Tables declare no key, so callers find rows through their own where clauses.
 */
package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds tables from the declared fields of their row classes and moves rows between objects and
 * the database. int/long/boolean are INTEGER, String is TEXT, double/float are REAL.
 */
public class TableHelper {

    public static void createTables(SQLiteDatabase db, Map<Class<?>, String> tables) {
        for (Map.Entry<Class<?>, String> entry : tables.entrySet()) {
            createTable(db, entry.getKey(), entry.getValue());
        }
    }

    public static void createTable(SQLiteDatabase db, Class<?> cls, String table) {
        // For VideoShareTable this builds "CREATE TABLE IF NOT EXISTS video_share (id INTEGER,
        // time INTEGER)". Columns follow getDeclaredFields order, which Java leaves unspecified;
        // queryAll reads by column name, so the order does not matter.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        List<Field> fields = columns(cls);
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append(fields.get(i).getName()).append(" ").append(sqlType(fields.get(i).getType()));
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * The column type comes from the declared field of that name; a name with no such field throws
     * IllegalArgumentException.
     */
    public static void addColumn(SQLiteDatabase db, Class<?> cls, String column) {
        db.execSQL(alterSql(cls, column));
    }

    /**
     * Rows already in the table take defaultValue; for example, 0 appends " DEFAULT 0".
     */
    public static void addColumnWithDefault(SQLiteDatabase db, Class<?> cls, String column, int defaultValue) {
        db.execSQL(alterSql(cls, column) + " DEFAULT " + defaultValue);
    }

    public static long insert(SQLiteDatabase db, Object item) {
        // Looks the table up by the object's runtime class and returns SQLiteDatabase.insert's row
        // id, or -1 on failure.
        return db.insert(TableRegistry.tables.get(item.getClass()), null, toValues(item));
    }

    /**
     * Every row of the class's table, in the given order (null for insertion order).
     */
    public static <T> ArrayList<T> queryAll(SQLiteDatabase db, Class<T> cls, String orderBy) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.query(TableRegistry.tables.get(cls), null, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // A fresh instance is made for each row, so every row class needs a no-argument
                // constructor.
                T item = cls.getDeclaredConstructor().newInstance();
                for (Field field : columns(cls)) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A column missing from the table, or NULL in this row, leaves the field at 0,
                    // false or null.
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == int.class) field.setInt(item, cursor.getInt(index));
                    else if (type == long.class) field.setLong(item, cursor.getLong(index));
                    else if (type == boolean.class) field.setBoolean(item, cursor.getInt(index) != 0);
                    else if (type == double.class) field.setDouble(item, cursor.getDouble(index));
                    else if (type == float.class) field.setFloat(item, cursor.getFloat(index));
                    else field.set(item, cursor.getString(index));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(item.getClass())) {
                Object value = field.get(item);
                // SQLite has no boolean type, so true and false are stored as 1 and 0, matching
                // the != 0 read in queryAll.
                if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                // Only String fields can be null here. The last branch may cast to Float because
                // columns admits no other type.
                if (value == null) values.putNull(field.getName());
                else if (value instanceof String) values.put(field.getName(), (String) value);
                else if (value instanceof Integer) values.put(field.getName(), (Integer) value);
                else if (value instanceof Long) values.put(field.getName(), (Long) value);
                else if (value instanceof Double) values.put(field.getName(), (Double) value);
                else values.put(field.getName(), (Float) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String alterSql(Class<?> cls, String column) {
        try {
            Class<?> type = cls.getDeclaredField(column).getType();
            return "ALTER TABLE " + TableRegistry.tables.get(cls) + " ADD COLUMN " + column + " " + sqlType(type);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The declared fields that are columns: not static, not transient, of a type that has a column type.
     */
    private static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Static, transient and synthetic fields are not row data. A type that sqlType cannot
            // map, such as a boxed Integer, is skipped too.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || sqlType(field.getType()) == null) continue;
            // Row fields are private, so get and set need access first.
            field.setAccessible(true);
            list.add(field);
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) return "INTEGER";
        if (type == String.class) return "TEXT";
        if (type == double.class || type == float.class) return "REAL";
        return null;
    }
}
