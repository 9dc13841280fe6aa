package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalStore;

/**
 * Stand-in for LitePal's entry class: sets the context and hands out the database.
 */
public class LitePal {

    public static void initialize(Context context) {
        LitePalApplication.initialize(context);
    }

    public static SQLiteDatabase getDatabase() {
        return LitePalStore.db();
    }
}
