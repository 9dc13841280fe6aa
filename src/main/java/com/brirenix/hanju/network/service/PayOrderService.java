package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrPayOrderState;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The state of a payment order, by its trade number and the pay channel it was paid through.
 */
public interface PayOrderService {

    @GET("api/pay/order/query")
    Flowable<SvrPayOrderState> queryOrder(@Query("tradeNo") String tradeNo, @Query("channel") int channel);
}
