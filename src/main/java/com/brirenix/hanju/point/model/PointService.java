package com.brirenix.hanju.point.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrPickupPoint;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderResultBean;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.brirenix.hanju.point.model.bean.SvrCheckinResult;
import com.brirenix.hanju.point.model.bean.SvrPointBills;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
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

    /** The user's points and point tasks with today's progress. */
    @GET("point/info")
    Flowable<SvrPointInfo> getPointInfo();

    /** Today's check-in. */
    @POST("point/checkin")
    Flowable<SvrCheckinResult> checkIn();

    /** Today's "open the app" task. */
    @POST("point/daily/launch")
    Flowable<SvrCheckinResult> dailyLaunch();

    /** Picks up the points of a finished task. */
    @FormUrlEncoded
    @POST("point/pickup")
    Flowable<SvrPickupPoint> pickUpPoint(@Field("pid") String pid, @Field("pointCount") int pointCount);

    /** Exchanges points for the product pid. */
    @FormUrlEncoded
    @POST("point/exchange")
    Flowable<SvrProductOrderBean> exchangeProduct(@Field("pid") String pid);

    /** The result of an exchange order. */
    @GET("point/exchange/result")
    Flowable<SvrProductOrderResultBean> getExchangeResult(@Query("orderNo") String orderNo,
                                                          @Query("channelCode") int channelCode);

    /** Counts the partner browse task as done. */
    @POST("point/task/alibrowse")
    Flowable<SvrBaseBean> reportAliBrowse();

    /** Page page (from 1) of the user's point bills, newest first. */
    @GET("point/bills")
    Flowable<SvrPointBills> getBills(@Query("page") int page);
}
