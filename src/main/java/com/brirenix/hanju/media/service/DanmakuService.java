package com.brirenix.hanju.media.service;

import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfigResult;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Danmaku requests to the API host.
 */
public interface DanmakuService {

    /** The danmaku settings (colours offered to senders, display shares). */
    @GET("api/danmaku/config")
    Call<SvrDanmakuConfigResult> fetchConfig();

    /** Reports danmaku (JSON body {ids, type, videoId, reasonId}); {rescode}. */
    @retrofit2.http.POST("api/danmaku/report")
    io.reactivex.Flowable<com.brirenix.hanju.model2.data.parse.SvrBaseBean> report(
            @retrofit2.http.Body com.brirenix.hanju.model2.data.bean.SvrDanmuData.SvrReportDanmuData data);
}
