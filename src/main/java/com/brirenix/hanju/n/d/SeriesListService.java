package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model.net.bean.SeriesViewResult;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The recommended series of a category (1: drama), count of them from offset, best ranked first.
 */
public interface SeriesListService {

    @GET("api/series/list")
    Flowable<SeriesViewResult> getSeries(@Query("category") int category, @Query("offset") int offset,
                                         @Query("count") int count);
}
