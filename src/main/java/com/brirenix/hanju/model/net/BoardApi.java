package com.brirenix.hanju.model.net;

import com.brirenix.hanju.model.net.bean.BoardListResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.service.BoardService;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a page of the boards of a category and posts the BoardListResult on EventBus. A failed
 * request posts a result without boards for that page.
 */
public final class BoardApi {

    private BoardApi() {
    }

    public static void requestBoardList(final int cateId, final int page) {
        ServiceFactory.create(BoardService.class).getBoardsOfCategory(cateId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    result.setPage(page);
                    EventBus.getDefault().post(result);
                }, error -> {
                    BoardListResult failed = new BoardListResult();
                    failed.setRescode(-1);
                    failed.setPage(page);
                    EventBus.getDefault().post(failed);
                });
    }
}
