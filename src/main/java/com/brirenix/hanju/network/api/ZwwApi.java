package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrZwwUrl;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The game square entrance of the person centre.
 */
public interface ZwwApi {

    /** The game square page address; params are the entrance's extra (key/value pairs). */
    @GET("zww/url")
    Flowable<SvrZwwUrl> getZwwUrl(@QueryMap Map<String, String> params);
}
