package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.bean.TransRecordListBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The signed-in user's gold transactions, a page (from 1) at a time.
 */
public interface TransactionService {

    @GET("api/gold/transactions")
    Flowable<TransRecordListBean> getTransactions(@Query("page") int page);
}
