package com.brirenix.hanju.point.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;

/**
 * Today's check-in state of the signed-in user, as the person centre's sign button shows it.
 */
public class CheckInfoViewModel extends ViewModel {

    private final UIResourceLiveData<SvrCheckInfo> mCheckInfo = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrCheckInfo> getCheckInfo() {
        return mCheckInfo;
    }

    /** Asks the server for today's check-in state; the answer is set on getCheckInfo(). */
    public void requestCheckInfo() {
        LiveDataLoader.load(mCheckInfo, (LiveDataLoader.FlowableSupplier<SvrCheckInfo>) () ->
                ServiceFactory.create(PointService.class).getCheckInfo());
    }
}
