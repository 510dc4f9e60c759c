// Stand-in for LitePal's DataSupport (the library is not served): a model base class over the framework's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class of stored models. A model's table is named after its class; its columns are the
 * class's declared non-static fields plus an "id" primary key. Tables are created on first use.
 */
public class DataSupport {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    /** Row id of this object, 0 while it is not stored. */
    long baseObjId;

    /**
     * Starts a query. conditions[0] is the where clause with ? placeholders, the rest are its
     * arguments in order.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Updates the rows matching the conditions (same form as where) with this object's values, or
     * inserts this object when none match. Returns whether a row was written.
     */
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = db(getClass());
        String table = getClass().getSimpleName();
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                put(values, f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (conditions.length > 0) {
            String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
            Cursor c = db.query(table, new String[]{"id"}, conditions[0], args, null, null, "id");
            try {
                if (c.moveToFirst()) {
                    baseObjId = c.getLong(0);
                    return db.update(table, values, conditions[0], args) > 0;
                }
            } finally {
                c.close();
            }
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId != -1;
    }

    /**
     * Deletes this object's row. Returns the number of rows deleted (0 if it was not stored).
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = db(getClass()).delete(getClass().getSimpleName(), "id=?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** Opens the database and creates the model's table if this process has not yet done so. */
    static synchronized SQLiteDatabase db(Class<?> model) {
        if (database == null) {
            database = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (created.add(model)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(model.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(model)) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == float.class || t == double.class || t == Float.class || t == Double.class ? " REAL" : " INTEGER");
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    /** The model's declared non-static fields, made accessible. */
    static List<Field> fields(Class<?> model) {
        List<Field> list = new ArrayList<>();
        for (Field f : model.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /** Sets field f of model from column i of the cursor; null columns leave the default. */
    static void read(Cursor c, int i, Field f, Object model) throws IllegalAccessException {
        if (c.isNull(i)) {
            return;
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(model, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(model, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, c.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            f.set(model, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(model, c.getFloat(i));
        } else {
            f.set(model, c.getString(i));
        }
    }
}
