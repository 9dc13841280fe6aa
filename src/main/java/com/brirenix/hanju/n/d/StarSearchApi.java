/*
 * A Retrofit lookup of stars by a keyword, answered as one SvrSearchStar.
 */
package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrSearchStar;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Searches stars by name.
 */
public interface StarSearchApi {

    @GET("api/star/search")
    Flowable<SvrSearchStar> search(@Query("keyword") String keyword);
}
