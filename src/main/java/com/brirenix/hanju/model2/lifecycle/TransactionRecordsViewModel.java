/*
 * Builds a Flowable of one transaction page, turns a refusal into an error inside map and tags
 * each accepted page with the caller's refresh flag before LiveDataLoader publishes it in
 * mTransRecordData.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.TransRecordListBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.TransactionService;

/**
 * Loads the pages of the user's gold transactions; a page the server refuses (rescode not 0, e.g.
 * no login) is a failure.
 */
public class TransactionRecordsViewModel extends ViewModel {

    private final UIResourceLiveData<TransRecordListBean> mTransRecordData = new UIResourceLiveData<>();

    public UIResourceLiveData<TransRecordListBean> getTransRecordData() {
        return mTransRecordData;
    }

    public void loadTransRecord(final int page, final boolean refresh) {
        LiveDataLoader.load(mTransRecordData, () -> ServiceFactory.create(TransactionService.class)
                .getTransactions(page)
                .map(data -> {
                    if (data.getRescode() != 0) {
                        // Throwing inside map fails the stream, so a rescode of 1 ends it with an
                        // error instead of emitting the page.
                        throw new IllegalStateException("rescode " + data.getRescode());
                    }
                    // The flag is set on the bean itself, so observers can tell a restarted list
                    // from a page to append.
                    data.setRefresh(refresh);
                    return data;
                }));
    }
}
