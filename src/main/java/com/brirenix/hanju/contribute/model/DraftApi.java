package com.brirenix.hanju.contribute.model;

import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.contribute.model.bean.SearchVideoResult;
import com.brirenix.hanju.contribute.model.bean.SvrDraftList;
import com.brirenix.hanju.contribute.model.bean.SvrSubmitVideoBean;
import com.brirenix.hanju.model2.data.bean.DeleteDraftVideoBody;
import com.brirenix.hanju.model.bean.UploadToken;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The video contribution endpoints: draft categories, submitting a link or an uploaded video as
 * a draft, the signed-in user's server drafts (pages, search, delete) and submitting one again.
 */
public interface DraftApi {

    /** Submits a video found by its link: title, cover, link, category ids, series ids, length. */
    @FormUrlEncoded
    @POST("draft/submit")
    Flowable<SvrBaseBean> submitDraft(@Field("title") String title, @Field("cover") String cover,
                                      @Field("url") String url, @Field("dvtids") String dvtids,
                                      @Field("hot_hjids") String hotHjids, @Field("length") int length);

    /** The draft categories, with the preset category and tags for the star (sid) given. */
    @GET("draft/types")
    Flowable<DraftVideoTypeBean> getDraftTypes(@Query("sid") Integer sid);

    /** Submits an uploaded video (its upload id dvid) as a draft. */
    @FormUrlEncoded
    @POST("draft/video/submit")
    Flowable<SvrBaseBean> submitVideoDraft(@Field("dvid") Long dvid, @Field("title") String title,
                                           @Field("cover") String cover, @Field("url") String url,
                                           @Field("hot_hjids") String hotHjids, @Field("length") int length);

    @POST("draft/delete")
    Flowable<SvrBaseBean> deleteDrafts(@Body DeleteDraftVideoBody body);

    /** A page (pn from 1; null: the first) of the user's server drafts, ps per page. */
    @GET("draft/list")
    Flowable<SvrDraftList> getDraftList(@Query("pn") Integer page, @Query("ps") Integer pageSize);

    /** The user's server drafts whose title holds the keyword. */
    @GET("draft/search")
    Flowable<SvrDraftList> searchDrafts(@Query("keyword") String keyword, @Query("pn") Integer page);

    /** Submits an edited server draft again. */
    @POST("draft/video/redraft")
    Flowable<SvrBaseBean> reDraftVideo(@Body SvrSubmitVideoBean bean);

    /** A token for uploading a video or picture to the upload server. */
    @GET("api/file/mediaUpload")
    Call<UploadToken> getUploadToken();

    /** The video a page link points to (title, cover, length), as the server resolves it. */
    @GET("draft/link/parse")
    Call<SearchVideoResult> parseLink(@Query("url") String url);
}
