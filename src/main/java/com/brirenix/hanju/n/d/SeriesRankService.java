package com.brirenix.hanju.n.d;

import com.brirenix.hanju.seriesRank.model.bean.RankSeriesList;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The series rankings: one page of ranking rid, after page pos (null for the first page).
 */
public interface SeriesRankService {

    @GET("api/series/rank")
    Flowable<RankSeriesList> getRankSeries(@Query("rid") int rid, @Query("pos") Integer pos);
}
