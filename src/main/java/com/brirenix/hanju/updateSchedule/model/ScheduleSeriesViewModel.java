/*
 * Holds schedule data for a screen in a ViewModel: loadSchedule hands LiveDataLoader a supplier
 * that builds a ScheduleService request and maps its encrypted response through BeanParser, and
 * the parsed result lands in the LiveData returned by getSchedules.
 */
package com.brirenix.hanju.updateSchedule.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanParser;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;

public class ScheduleSeriesViewModel extends ViewModel {

    private UIResourceLiveData<SvrScheduleResult> mSchedules = new UIResourceLiveData<>();

    /**
     * Observers subscribe here; the same instance is returned on every call, so subscribing before
     * or after loadSchedule reaches the same data.
     */
    public UIResourceLiveData<SvrScheduleResult> getSchedules() {
        return mSchedules;
    }

    public void loadSchedule() {
        // Requests the schedule and parses the encrypted response bean into SvrScheduleResult
        LiveDataLoader.load(mSchedules, () -> ServiceFactory.create(ScheduleService.class)
                .request().map(svrEncryptedBaseBean ->
                        BeanParser.INSTANCE.parse(svrEncryptedBaseBean, SvrScheduleResult.class)));
    }
}
