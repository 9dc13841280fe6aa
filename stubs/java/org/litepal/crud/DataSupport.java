package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's DataSupport (LitePal is not served by the registry): a model class that
 * extends it is stored in its own SQLite table (see LitePalStore). Instance methods save, update
 * and delete the object's row; the static methods query, update and delete rows by
 * LitePal-style conditions: {"sid = ? and serialNo = ?", sid, serialNo}.
 */
public abstract class DataSupport {

    /** Row id of this object; 0 until it is saved or read from the database. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    protected void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or updates its row when it is already saved. */
    public synchronized boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized void saveThrows() {
        String table = LitePalStore.ensureTable(getClass());
        SQLiteDatabase db = LitePalStore.db();
        ContentValues values = LitePalStore.toValues(this, false);
        if (isSaved()) {
            if (values.size() > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            }
        } else {
            long id = db.insertOrThrow(table, "id", values);
            baseObjId = id;
            try {
                java.lang.reflect.Field idField = LitePalStore.idField(getClass());
                if (idField != null) {
                    idField.set(this, idField.getType() == int.class || idField.getType() == Integer.class ? (Object) (int) id : (Object) id);
                }
            } catch (IllegalAccessException ignored) {
                // the row is saved; only the mirror field stays unset
            }
        }
        LitePalStore.notifyChanged(table);
    }

    /**
     * Updates the rows that match the conditions with this object's fields, or inserts it when no
     * row matches.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        String table = LitePalStore.ensureTable(getClass());
        List<? extends DataSupport> found = where(conditions).find(getClass());
        if (found.isEmpty()) {
            return save();
        }
        SQLiteDatabase db = LitePalStore.db();
        ContentValues values = LitePalStore.toValues(this, false);
        for (DataSupport row : found) {
            if (values.size() > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(row.baseObjId)});
            }
            baseObjId = row.baseObjId;
        }
        LitePalStore.notifyChanged(table);
        return true;
    }

    /** Writes the fields that differ from their defaults into the row with the given id. */
    public synchronized int update(long id) {
        String table = LitePalStore.ensureTable(getClass());
        ContentValues values = LitePalStore.toValues(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return changed(table, LitePalStore.db().update(table, values, "id = ?", new String[]{String.valueOf(id)}));
    }

    /** Writes the fields that differ from their defaults into every row matching the conditions. */
    public synchronized int updateAll(String... conditions) {
        String table = LitePalStore.ensureTable(getClass());
        ContentValues values = LitePalStore.toValues(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return changed(table, LitePalStore.db().update(table, values, LitePalStore.whereClause(conditions), LitePalStore.whereArgs(conditions)));
    }

    private static int changed(String table, int rows) {
        if (rows > 0) {
            LitePalStore.notifyChanged(table);
        }
        return rows;
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        String table = LitePalStore.ensureTable(getClass());
        int rows = LitePalStore.db().delete(table, "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return changed(table, rows);
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.mColumns = columns;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.mOrderBy = column;
        return query;
    }

    public static ClusterQuery limit(int value) {
        ClusterQuery query = new ClusterQuery();
        query.mLimit = String.valueOf(value);
        return query;
    }

    /** All rows of the class, or the rows with the given ids. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new ClusterQuery().find(modelClass);
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(')').toString();
        return where(conditions).find(modelClass);
    }

    public static synchronized <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static synchronized <T> T findLast(Class<T> modelClass) {
        return new ClusterQuery().findLast(modelClass);
    }

    public static synchronized int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        String table = LitePalStore.ensureTable(modelClass);
        return changed(table, LitePalStore.db().delete(table, "id = ?", new String[]{String.valueOf(id)}));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        String table = LitePalStore.ensureTable(modelClass);
        return changed(table, LitePalStore.db().delete(table, LitePalStore.whereClause(conditions), LitePalStore.whereArgs(conditions)));
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        String table = LitePalStore.ensureTable(modelClass);
        return changed(table, LitePalStore.db().update(table, values, "id = ?", new String[]{String.valueOf(id)}));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String table = LitePalStore.ensureTable(modelClass);
        return changed(table, LitePalStore.db().update(table, values, LitePalStore.whereClause(conditions), LitePalStore.whereArgs(conditions)));
    }

    /** Rows of a query read into objects. */
    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions, String orderBy, String limit) {
        String table = LitePalStore.ensureTable(modelClass);
        String[] cols = null;
        if (columns != null && columns.length > 0) {
            cols = new String[columns.length + 1];
            System.arraycopy(columns, 0, cols, 0, columns.length);
            cols[columns.length] = "id";
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = LitePalStore.db().query(table, cols, LitePalStore.whereClause(conditions),
                LitePalStore.whereArgs(conditions), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add(LitePalStore.fromCursor(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
