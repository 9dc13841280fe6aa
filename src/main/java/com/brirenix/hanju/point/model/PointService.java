package com.brirenix.hanju.point.model;

import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's points on the server.
 */
public interface PointService {

    /** The points mall address; redirect is the mall page to land on (none: its home page). */
    @GET("point/store")
    Flowable<SvrPointStoreUrl> getPointStoreUrl(@Query("redirect") String redirect);

    /** Today's check-in state of the signed-in user. */
    @GET("point/checkin/info")
    Flowable<SvrCheckInfo> getCheckInfo();
}
