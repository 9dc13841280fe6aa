package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

/**
 * Stand-in for LitePal's ClusterQuery: a query built by chaining where, order, limit, offset and
 * select, then run by find, findFirst, findLast or count.
 */
public class ClusterQuery {
    String[] mColumns;
    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    /** Replaces the conditions, as LitePal does; an empty where clause matches every row. */
    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    private String limitClause() {
        if (mOffset != null) {
            // "offset,count": the only two-number form Android's query builder takes
            return mOffset + "," + (mLimit == null ? String.valueOf(Long.MAX_VALUE) : mLimit);
        }
        return mLimit;
    }

    public synchronized <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mColumns, mConditions, mOrderBy, limitClause());
    }

    public synchronized <T> T findFirst(Class<T> modelClass) {
        String saved = mLimit;
        mLimit = "1";
        List<T> list = find(modelClass);
        mLimit = saved;
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> T findLast(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized int count(Class<?> modelClass) {
        String table = LitePalStore.ensureTable(modelClass);
        String where = LitePalStore.whereClause(mConditions);
        Cursor cursor = LitePalStore.db().rawQuery("SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where),
                LitePalStore.whereArgs(mConditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
