package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrCateSeries;
import com.brirenix.hanju.model2.data.parse.SvrCatesWithAds;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Series categories: the category list of the discovery page and the series of one category.
 */
public interface CategoryService {

    /** The categories and the ads shown after them. */
    @GET("api/series/cates")
    Flowable<SvrCatesWithAds> getCates();

    /** A page of the series of a category (its type key), count series a page, pages from 0. */
    @GET("api/series/category")
    Flowable<SvrEncryptedBaseBean> getCategoryDetail(@Query("type") String type, @Query("page") int page,
                                                    @Query("count") int count);

    /**
     * A page (from 1) of the series library filtered by video type, sort ("hot", "new",
     * "score"), year and category; a filter left null is not sent.
     */
    @GET("api/series/library")
    Flowable<SvrCateSeries> getCateSeries(@Query("stype") Integer stype, @Query("sort") String sort,
                                          @Query("year") String year, @Query("cid") Integer cid,
                                          @Query("page") Integer page);
}
