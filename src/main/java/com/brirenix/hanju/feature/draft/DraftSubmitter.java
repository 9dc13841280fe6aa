package com.brirenix.hanju.feature.draft;

import com.brirenix.hanju.contribute.model.DraftApi;
import com.brirenix.hanju.contribute.model.bean.SubmitDraftResult;
import com.brirenix.hanju.model2.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;

/**
 * Submits a link contribution (title, cover, link, category ids, tags, length) and posts how it
 * ended (SubmitDraftResult; rescode -1 when no answer came).
 */
public final class DraftSubmitter {

    private DraftSubmitter() {
    }

    public static void submit(String title, String cover, String url, String typeIds, String tags, int length) {
        ServiceFactory.create(DraftApi.class).submitDraft(title, cover, url, typeIds, tags, length)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> EventBus.getDefault().post(new SubmitDraftResult(result.getRescode())),
                        error -> EventBus.getDefault().post(new SubmitDraftResult(-1)));
    }
}
