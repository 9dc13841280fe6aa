package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;
import com.brirenix.hanju.model2.data.parse.SvrStarIndex;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The star support (fans assist) API.
 */
public interface FansAssistService {

    /** The stars recommended to support. */
    @GET("api/star/recommend")
    Flowable<SvrRecommendStar> getRecommendStars();

    /** The star home page: followed and recommended stars, banners and rank tops. */
    @GET("api/star/index")
    Flowable<SvrStarIndex> fetchStarIndex();

    /** One page (from 1) of the star home's hot videos. */
    @GET("api/star/hotVideos/page")
    Flowable<SvrHotVideos> fetchHotVideos(@Query("page") int page);

    /** One page of the star home's hot videos (the other name of fetchHotVideos). */
    @GET("api/star/hotVideos/page")
    Flowable<SvrHotVideos> page(@Query("page") int page);
}
