package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrUserBoards;

import com.brirenix.hanju.model.net.bean.BoardListResult;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The discussion boards of the discovery page.
 */
public interface BoardService {

    /** The boards the user follows and the popular ones. */
    @GET("api/board/list")
    Flowable<SvrUserBoards> getBoards();

    /** One page of the boards of a category (1 series boards, 2 star boards), most active first. */
    @GET("api/board/category")
    Flowable<BoardListResult> getBoardsOfCategory(@Query("cateId") int cateId, @Query("page") int page);
}
