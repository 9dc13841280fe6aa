package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.entity.dao.SvrFuncEntrance;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The personal centre's function entrances (key, name, title, icon, hot, type, openMode, action,
 * extra, sort), in their order.
 */
public interface FuncEntranceApi {

    @GET("api/func/entrances")
    Flowable<SvrFuncEntrance> fetch();
}
