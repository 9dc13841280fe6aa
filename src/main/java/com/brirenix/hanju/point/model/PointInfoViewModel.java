package com.brirenix.hanju.point.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;

/**
 * The user's points: the points mall address.
 */
public class PointInfoViewModel extends ViewModel {

    private final UIResourceLiveData<SvrPointStoreUrl> mPointStore = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrPointStoreUrl> getPointStore() {
        return mPointStore;
    }

    /** Asks for the points mall address; redirect is the mall page to land on, or null. */
    public void requestPointStore(final String redirect) {
        LiveDataLoader.reset(mPointStore);
        LiveDataLoader.load(mPointStore, (LiveDataLoader.FlowableSupplier<SvrPointStoreUrl>) () ->
                ServiceFactory.create(PointService.class).getPointStoreUrl(redirect));
    }
}
