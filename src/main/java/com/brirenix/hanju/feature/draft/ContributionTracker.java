package com.brirenix.hanju.feature.draft;

import com.brirenix.hanju.contribute.model.DraftApi;
import com.brirenix.hanju.contribute.model.bean.DraftTypesResult;
import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.model2.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;

/**
 * Starts a link contribution: loads the draft categories and posts them (DraftTypesResult) for
 * the submit screen; a failed load posts nothing.
 */
public final class ContributionTracker {

    private ContributionTracker() {
    }

    public static void start() {
        ServiceFactory.create(DraftApi.class).getDraftTypes(null)
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if (bean.getRescode() == 0 && bean.getCates() != null) {
                        EventBus.getDefault().post(new DraftTypesResult(bean.getCates()));
                    }
                }, error -> {
                });
    }
}
