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
}
