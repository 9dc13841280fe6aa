package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrUserTopics;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The community topics about one star or one series, newest first, page by page (page from 1).
 */
public interface TopicListService {

    @GET("bbs/api/forum/starTopics")
    Flowable<SvrUserTopics> getStarTopics(@Query("sid") String sid, @Query("page") int page);

    @GET("bbs/api/forum/seriesTopics")
    Flowable<SvrUserTopics> getSeriesTopics(@Query("sid") String sid, @Query("page") int page);
}
