package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.bean.VideoReportBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reports of short videos by users.
 */
public interface ReportService {

    /** Sends the report (gvid, reason type, optional text and picture URLs); rescode 0 is accepted. */
    @POST("video/report")
    Flowable<SvrBaseBean> reportVideo(@Body VideoReportBean bean);
}
