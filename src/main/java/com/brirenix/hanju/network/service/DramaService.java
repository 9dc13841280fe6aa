package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.bean.CollectDramaListBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Drama lists (albums of series put together by the editors) and the series albums of the
 * "save the drama famine" page.
 */
public interface DramaService {

    /** A page (from 1) of the series of a drama list (aid), with the list; the payload is an SvrDramaList. */
    @GET("api/drama/list")
    Flowable<SvrEncryptedBaseBean> getDramaList(@Query("aid") int aid, @Query("page") int page);

    /** A page (from 1) of the famine page's series albums; the payload is an SvrFamine. */
    @GET("api/drama/famine")
    Flowable<SvrEncryptedBaseBean> getFamine(@Query("page") int page);

    /** Collects the drama list named by aid. */
    @POST("api/drama/collect")
    Flowable<SvrBaseBean> collect(@Body CollectDramaListBean bean);

    /** Takes the drama lists named by aids out of the user's collection. */
    @POST("api/drama/uncollect")
    Flowable<SvrBaseBean> cancelCollect(@Body CollectDramaListBean bean);
}
