package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The star support (fans assist) API.
 */
public interface FansAssistService {

    /** The stars recommended to support. */
    @GET("api/star/recommend")
    Flowable<SvrRecommendStar> getRecommendStars();
}
