/*
 * Retrofit calls for one series' data, each keyed by the series id sid and answered as a Flowable
 * of the parsed body. CacheWriteRequest fetches the detail and writes it to the device.
 */
package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model.net.bean.SeriesCommentResult;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A series' detail and what the detail screen shows around it: comments, flash videos, programs.
 */
public interface SeriesApi {

    /**
     * CacheWriteRequest fills refer, searchRefer and searchWord from its DetailRequest, or from a
     * DetailRequest(null) when it has none.
     */
    @GET("api/series/detailV3")
    Flowable<SeriesDetail> fetchDetail(@Query("sid") String sid, @Query("refer") String refer,
                                       @Query("searchRefer") String searchRefer, @Query("searchWord") String searchWord);

    /**
     * Asks for count comments, starting at offset.
     */
    @GET("api/series/comments")
    Flowable<SeriesCommentResult> fetchComments(@Query("sid") String sid, @Query("offset") int offset,
                                                @Query("count") int count);

    @GET("api/series/flashVideos")
    Flowable<SvrSeriesFlashVideo> fetchFlashVideo(@Query("sid") String sid, @Query("page") int page,
                                                  @Query("gvid") String gvid);

    @GET("api/series/programs")
    Flowable<SvrSeriesProgram> fetchProgram(@Query("sid") String sid);

    /**
     * Answers with the same SvrSeriesProgram type as fetchProgram, but from its own path.
     */
    @GET("api/series/qxkPrograms")
    Flowable<SvrSeriesProgram> fetchQxkProgram(@Query("sid") String sid);
}
