package com.brirenix.hanju.updateSchedule.model;

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The series update schedule (the days around today with the series planned on each).
 */
public interface ScheduleService {

    @GET("api/series/schedule")
    Flowable<SvrEncryptedBaseBean> request();
}
