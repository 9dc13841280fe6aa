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

    /** Adds the series to the account's favourites (as upload). */
    public void addFavorite(String sid) {
        upload(sid);
    }

    /** A series was followed on the device: sent to the account (as upload). */
    public void onFavoriteAdded(String sid) {
        upload(sid);
    }

    // ---- the home feed's "guess you like" list, from the account's favourites ----

    /** The series the server guesses the user likes (from their favourites). */
    interface GuessApi {
        @retrofit2.http.GET("api/series/guess")
        io.reactivex.Flowable<GuessList> fetchGuess();
    }

    /** The guess answer: rescode and the series. */
    static class GuessList extends SvrBaseBean {
        private java.util.List<com.brirenix.hanju.model.db.GuessSeriesView> seriesList;
    }

    private volatile java.util.List<com.brirenix.hanju.model.db.GuessSeriesView> mGuessList = new java.util.ArrayList<>();

    /** As getInstance. */
    public static FavoriteSeriesSync get() {
        return INSTANCE;
    }

    /** The guess list last loaded (empty before any). */
    public java.util.List<com.brirenix.hanju.model.db.GuessSeriesView> getGuessList() {
        return mGuessList;
    }

    /**
     * Loads the guess list and keeps it; a failed request answers the list kept so far, so the
     * index it goes with still shows.
     */
    public io.reactivex.Flowable<com.ralmeza.common.network.a.ApiResponse<java.util.List<com.brirenix.hanju.model.db.GuessSeriesView>>> loadGuessList() {
        return ServiceFactory.create(GuessApi.class).fetchGuess()
                .map(answer -> {
                    if (answer.getRescode() == 0 && answer.seriesList != null) {
                        mGuessList = answer.seriesList;
                    }
                    return com.ralmeza.common.network.a.ApiResponse.success(mGuessList);
                })
                .onErrorReturn(error -> com.ralmeza.common.network.a.ApiResponse.success(mGuessList));
    }
}
