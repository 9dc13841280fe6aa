package com.brirenix.hanju.data.query;

import org.litepal.crud.ClusterQuery;

import java.util.List;

/**
 * Runs a LitePal query for the first matching row, reading only that row.
 */
public class DbQueryHelper {

    private DbQueryHelper() {
    }

    /** The first row the query finds, or null when none matches. */
    public static <T> T queryFirst(ClusterQuery query, Class<T> modelClass) {
        List<T> list = query.limit(1).find(modelClass);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Same as {@link #queryFirst}. */
    public static <T> T findFirst(ClusterQuery query, Class<T> modelClass) {
        return queryFirst(query, modelClass);
    }
}
