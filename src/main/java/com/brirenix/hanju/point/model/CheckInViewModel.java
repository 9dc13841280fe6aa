/*
 * Sends today's check-in and "open the app" reports to the server. Each report has its own live
 * data, which screens observe for the result.
 */
package com.brirenix.hanju.point.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.point.model.bean.SvrCheckinResult;

/**
 * Today's check-in and "open the app" point tasks.
 */
public class CheckInViewModel extends ViewModel {

    /**
     * Holds the check-in answer. The launch report has its own field, so the two can run and be
     * observed apart.
     */
    private final UIResourceLiveData<SvrCheckinResult> mCheckInResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrCheckinResult> mDLaunchResult = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrCheckinResult> getCheckInResult() {
        return mCheckInResult;
    }

    public UIResourceLiveData<SvrCheckinResult> getDLaunchResult() {
        return mDLaunchResult;
    }

    /**
     * Each call resets its live data and then loads it again.
     */
    public void checkIn() {
        LiveDataLoader.reset(mCheckInResult);
        LiveDataLoader.load(mCheckInResult, (LiveDataLoader.FlowableSupplier<SvrCheckinResult>) () ->
                ServiceFactory.create(PointService.class).checkIn());
    }

    public void dailyLaunch() {
        LiveDataLoader.reset(mDLaunchResult);
        LiveDataLoader.load(mDLaunchResult, (LiveDataLoader.FlowableSupplier<SvrCheckinResult>) () ->
                ServiceFactory.create(PointService.class).dailyLaunch());
    }
}
