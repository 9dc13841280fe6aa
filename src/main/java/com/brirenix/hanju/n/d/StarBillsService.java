package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrStarBillsBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A star's bills: gift records (type 1) and fans experience records (type 2), page by page.
 */
public interface StarBillsService {

    @GET("api/star/bills")
    Flowable<SvrStarBillsBean> getBills(@Query("sid") int sid, @Query("type") int type, @Query("page") int page);
}
