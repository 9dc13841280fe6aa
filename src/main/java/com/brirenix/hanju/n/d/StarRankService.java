package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean;
import com.brirenix.hanju.model2.data.parse.SvrStarRankDateBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The star ranks API: the periods of a star rank and a star's fans contribution rank.
 */
public interface StarRankService {

    /** The periods of the star rank rid, for the date picker. */
    @GET("api/star/rank/dates")
    Flowable<SvrStarRankDateBean> getRankDates(@Query("rid") int rid);

    /** The fans of star sid ranked by contribution, for rank type and period (phase null: current). */
    @GET("api/star/fans/contribution")
    Flowable<SvrFansContributionBean> getFansContribution(@Query("sid") int sid,
                                                          @Query("type") int type,
                                                          @Query("phase") Integer phase);
}
