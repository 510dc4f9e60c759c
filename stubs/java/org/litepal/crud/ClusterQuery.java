// Stand-in for LitePal's ClusterQuery (the library is not served): the fluent query started by DataSupport.where.
package org.litepal.crud;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A query over one model's table: where conditions, then optional order, limit and offset.
 */
public class ClusterQuery {

    private final String[] conditions;
    private String order;
    private int limit = -1;
    private int offset;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Sets the order by clause, e.g. "timeStamp desc". */
    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    /** Returns at most n rows. */
    public ClusterQuery limit(int n) {
        limit = n;
        return this;
    }

    /** Skips the first n rows. */
    public ClusterQuery offset(int n) {
        offset = n;
        return this;
    }

    /**
     * Runs the query and returns the matching rows as new model objects (empty if none).
     */
    public <T> List<T> find(Class<T> modelClass) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(modelClass.getSimpleName());
        List<String> args = new ArrayList<>();
        if (conditions.length > 0) {
            sql.append(" WHERE ").append(conditions[0]);
            args.addAll(Arrays.asList(conditions).subList(1, conditions.length));
        }
        if (order != null) {
            sql.append(" ORDER BY ").append(order);
        }
        // A negative limit means no limit to SQLite.
        sql.append(" LIMIT ? OFFSET ?");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        List<Field> fields = DataSupport.fields(modelClass);
        List<T> result = new ArrayList<>();
        Cursor c = DataSupport.db(modelClass).rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    DataSupport.read(c, c.getColumnIndexOrThrow(f.getName()), f, model);
                }
                ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                result.add(model);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return result;
    }
}
