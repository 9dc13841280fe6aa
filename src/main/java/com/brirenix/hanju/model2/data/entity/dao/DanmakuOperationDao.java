package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model2.data.entity.AppDatabase;

/**
 * The danmaku like/dislike operations of the app database. The danmaku panel holds it but keeps
 * its like state itself, so no query is needed yet.
 */
public class DanmakuOperationDao {
    private final AppDatabase mDb;

    public DanmakuOperationDao(AppDatabase db) {
        mDb = db;
    }
}
