package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrStarSign;
import com.brirenix.hanju.model2.data.parse.SvrStarTasksBean;
import com.brirenix.hanju.model2.data.parse.SvrStarWorks;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A star's page and its works.
 */
public interface StarDetailService {

    @GET("api/star/detail")
    Flowable<SvrStarDetail> getDetail(@Query("sid") int sid);

    /** count works of category cate from offset on. */
    @GET("api/star/works")
    Flowable<SvrStarWorks> getWorks(@Query("sid") int sid, @Query("cate") int cate,
                                    @Query("offset") int offset, @Query("count") int count);

    /** Page page of the star's video feed in sort order sort ("t" latest, "h" hot). */
    @GET("api/star/videos")
    Flowable<HotVideosResult> getDynamicVideos(@Query("sid") int sid, @Query("sort") String sort,
                                               @Query("page") int page);

    /** The star's live programs. */
    @GET("api/star/programs")
    Flowable<ProgramResult> getPrograms(@Query("sid") int sid);

    /** A moderator's action on a star's video: refine, unrefine, sticky, unsticky or delete. */
    @FormUrlEncoded
    @POST("api/star/video/{action}")
    Flowable<SvrBaseBean> operateVideo(@retrofit2.http.Path("action") String action, @Field("sid") int sid,
                                       @Field("gvid") String gvid, @Field("sort") String sort);

    /** The user's fan data of the star (fan null: not a member). */
    @GET("api/star/fan")
    Flowable<SvrStarFanInfoBean> getFanInfo(@Query("sid") int sid);

    /** Checks in at the star's fan club. */
    @FormUrlEncoded
    @POST("api/star/sign")
    Flowable<SvrStarSign> sign(@Field("sid") int sid);

    /** Counts a visit of a member to the star's page. */
    @FormUrlEncoded
    @POST("api/star/visit")
    Flowable<SvrBaseBean> visit(@Field("sid") int sid);

    /** The user's daily and post tasks at the star's fan club. */
    @GET("api/star/tasks")
    Flowable<SvrStarTasksBean> getTasks(@Query("sid") int sid);
}
