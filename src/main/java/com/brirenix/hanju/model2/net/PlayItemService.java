package com.brirenix.hanju.model2.net;

import com.brirenix.hanju.model2.data.parse.SvrPlayItems;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The episodes of a series, for picking what to cache.
 */
public interface PlayItemService {

    @GET("api/series/playItems")
    Call<SvrPlayItems> fetchPlayItems(@Query("sid") String sid);
}
