package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrUserBoards;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The discussion boards of the discovery page.
 */
public interface BoardService {

    /** The boards the user follows and the popular ones. */
    @GET("api/board/list")
    Flowable<SvrUserBoards> getBoards();
}
