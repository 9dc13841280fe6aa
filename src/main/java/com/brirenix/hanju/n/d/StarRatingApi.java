package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrStarRating;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The signed-in user's star rating of a series.
 */
public interface StarRatingApi {

    @GET("api/series/rating")
    Flowable<SvrStarRating> fetchRating(@Query("sid") String sid);

    /** Rates the series: score 1 to 10 (two per star). */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("api/series/rating/submit")
    Flowable<com.brirenix.hanju.model2.data.parse.SvrBaseBean> submitRating(@retrofit2.http.Field("sid") String sid,
                                                                           @retrofit2.http.Field("score") int score);
}
