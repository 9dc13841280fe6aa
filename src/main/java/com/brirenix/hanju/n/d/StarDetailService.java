package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.data.parse.SvrStarWorks;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A star's page and its works.
 */
public interface StarDetailService {

    @GET("api/star/detail")
    Flowable<SvrStarDetail> getDetail(@Query("sid") int sid);

    /** count works of category cate from offset on. */
    @GET("api/star/works")
    Flowable<SvrStarWorks> getWorks(@Query("sid") int sid, @Query("cate") int cate,
                                    @Query("offset") int offset, @Query("count") int count);
}
