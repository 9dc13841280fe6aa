package com.brirenix.hanju.manager.favorite;

import android.text.TextUtils;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a series the user just favourited on the device to their account, so it is there on
 * their other devices. Only a signed-in user has an account; otherwise the favourite stays local.
 */
public final class FavoriteSeriesSync {

    private static final FavoriteSeriesSync INSTANCE = new FavoriteSeriesSync();

    /** The favourites of the signed-in user's account. */
    interface FavoriteApi {
        @FormUrlEncoded
        @POST("api/series/fav/add")
        Call<SvrBaseBean> add(@Field("sid") String sid);
    }

    private FavoriteSeriesSync() {
    }

    public static FavoriteSeriesSync getInstance() {
        return INSTANCE;
    }

    /** Adds the series to the account's favourites (nothing without sign-in). */
    public void upload(String sid) {
        if (TextUtils.isEmpty(sid) || !UserSession.isLoggedIn()) {
            return;
        }
        ServiceFactory.create(FavoriteApi.class).add(sid).enqueue(new Callback<SvrBaseBean>() {
            @Override
            public void onResponse(Call<SvrBaseBean> call, Response<SvrBaseBean> response) {
            }

            @Override
            public void onFailure(Call<SvrBaseBean> call, Throwable t) {
                // the favourite stays on the device; the next full sync sends it again
            }
        });
    }

    /** Adds the series to the account's favourites (as upload). */
    public void addSeries(String sid) {
        upload(sid);
    }

    /**
     * Sends the series again when it is among the device's favourites, so the account holds it
     * after a favourite made while signed out.
     */
    public void refresh(String sid) {
        if (TextUtils.isEmpty(sid) || !UserSession.isLoggedIn()) {
            return;
        }
        if (com.brirenix.hanju.app.MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(sid) != null) {
            upload(sid);
        }
    }
}
