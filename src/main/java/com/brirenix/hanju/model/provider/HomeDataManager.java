/*
 * Fetches the home series index from the server and saves its series into the local database. A
 * BusEvent_RequestHome handled on the main thread sends a string request to /api/series/index,
 * tagged with the caller's object. saveSeriesList inserts or updates each series of the held
 * SvrSeries by sid.
 */
package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.model.bean.SvrSeries;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.manager.BaseRequestManager;
import com.ralmeza.common.request.CommonStringRequest;

import java.lang.ref.WeakReference;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeDataManager extends BaseRequestManager {

    private static HomeDataManager instance = null;

    /**
     * Has no constructor, so target must be assigned before posting, because the handler
     * dereferences it directly.
     */
    static class BusEvent_RequestHome {
        WeakReference<Object> target;
    }

    WeakReference<HomeListListener> listenerRef;
    SvrSeries series;

    public interface HomeListListener {
        void onLoaded(List<?> list);
    }

    public void onEventMainThread(BusEvent_RequestHome evt) {
        Object tag = evt.target.get();
        // A collected tag means the caller is gone, so no request is sent.
        if (tag == null) {
            return;
        }
        String url = AppConfig.getInstance().getApiHost() + "/api/series/index";
        CommonStringRequest request = new CommonStringRequest(url, new HomeSuccessListener(this, evt),
                new HomeErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }

    /**
     * Requires series to be set first. Each series is inserted when no row with its sid exists;
     * otherwise every row with that sid is updated from it.
     */
    final void saveSeriesList() {
        List<SeriesView> list = series.getSeriesList();
        for (int i = 0; i < list.size(); i++) {
            SeriesView seriesView = list.get(i);
            MyLog.log("HomeDataManager", "sid = " + seriesView.getSid() + ", title = " + seriesView.getName());
            // The sid is turned into a string by concatenation for the where argument.
            List<SeriesView> savedList = DataSupport.where("sid = ?", "" + seriesView.getSid()).find(SeriesView.class);
            if (savedList.size() == 0) {
                seriesView.save();
            } else {
                seriesView.updateAll("sid = ?", "" + seriesView.getSid());
            }
        }
    }
}
