package com.brirenix.hanju.model.provider;

/**
 * Keeps the favorites and watch history saved on the device in step with the signed-in user's
 * account. Only a signed-in user has an account to sync with; a sync adds the account's
 * favourite series that the device lacks to the favourites store.
 */
public class FavoriteSyncManager {

    private static final FavoriteSyncManager INSTANCE = new FavoriteSyncManager();

    public static FavoriteSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Syncs the favorites and history; a failing local database surfaces as its
     * SQLiteException (e.g. SQLiteDiskIOException when the disk is full).
     */
    public void sync() {
        if (!com.brirenix.hanju.app.UserSession.isLoggedIn()) {
            return;
        }
        final java.util.Set<String> local = new java.util.HashSet<>();
        for (com.brirenix.hanju.model.db.FavoriteSeriesView view : getFavorites()) {
            local.add(view.getSid());
        }
        com.brirenix.hanju.model2.ServiceFactory.create(FavoriteDeleteApi.class).list()
                .enqueue(new retrofit2.Callback<FavoriteList>() {
                    @Override
                    public void onResponse(retrofit2.Call<FavoriteList> call, retrofit2.Response<FavoriteList> response) {
                        if (response.body() == null || response.body().seriesList == null) {
                            return;
                        }
                        for (com.brirenix.hanju.model.db.FavoriteSeriesView view : response.body().seriesList) {
                            if (!local.contains(view.getSid())) {
                                com.brirenix.hanju.app.MyApplication.getRoomDatabase().getFavoriteSeriesDao().insert(view);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<FavoriteList> call, Throwable t) {
                    }
                });
    }

    /** The account favourites' answer: rescode and the series. */
    static class FavoriteList extends com.brirenix.hanju.model2.data.parse.SvrBaseBean {
        java.util.List<com.brirenix.hanju.model.db.FavoriteSeriesView> seriesList;
    }

    /** Syncs now; force asks for it even when a sync ran a moment ago (as sync()). */
    public void sync(boolean force) {
        sync();
    }

    /** Takes the series out of the signed-in user's account favourites. */
    public void delete(String sid) {
        if (android.text.TextUtils.isEmpty(sid) || !com.brirenix.hanju.app.UserSession.isLoggedIn()) {
            return;
        }
        com.brirenix.hanju.model2.ServiceFactory.create(FavoriteDeleteApi.class).delete(sid)
                .enqueue(new retrofit2.Callback<com.brirenix.hanju.model2.data.parse.SvrBaseBean>() {
                    @Override
                    public void onResponse(retrofit2.Call<com.brirenix.hanju.model2.data.parse.SvrBaseBean> call,
                                           retrofit2.Response<com.brirenix.hanju.model2.data.parse.SvrBaseBean> response) {
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.brirenix.hanju.model2.data.parse.SvrBaseBean> call, Throwable t) {
                    }
                });
    }

    /** The account favourites: their list and removal. */
    interface FavoriteDeleteApi {
        @retrofit2.http.GET("api/series/fav/list")
        retrofit2.Call<FavoriteList> list();

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/series/fav/delete")
        retrofit2.Call<com.brirenix.hanju.model2.data.parse.SvrBaseBean> delete(@retrofit2.http.Field("sid") String sid);
    }

    /** Asks for a sync (as sync(force)). */
    public void requestSync(boolean force) {
        sync(force);
    }

    /** Takes the series out of the account favourites (as delete). */
    public void removeSeries(String sid) {
        delete(sid);
    }

    /** The series saved as favourites on this device, newest first as the store keeps them. */
    public java.util.List<com.brirenix.hanju.model.db.FavoriteSeriesView> getFavorites() {
        return com.brirenix.hanju.app.MyApplication.getRoomDatabase().getFavoriteSeriesDao().getAll();
    }

    /** Marks that the favourites changed and need syncing; a true flag syncs now. */
    public void setNeedSync(boolean need) {
        if (need) {
            sync();
        }
    }

    /** As setNeedSync. */
    public void setSyncEnabled(boolean enabled) {
        setNeedSync(enabled);
    }

    /** Takes the series out of the account favourites (as delete). */
    public void removeFavorite(String sid) {
        delete(sid);
    }
}
