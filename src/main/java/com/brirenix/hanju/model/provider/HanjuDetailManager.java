/*
 * Loads series details, first from the local LitePal tables and then from the server, and answers
 * lookups of stored series and play items by sid. loadSeries posts the stored series at once. For
 * ordinary sids it also posts a request event, whose main-thread handler calls the detail API
 * while the caller's tag is alive. Detail results arrive as SvrSeriesDetail events, and those of
 * type 1 replace the held detail and are reposted as network-sourced HanjuDetailSourceEvents.
 * Program lists are fetched separately whenever a HanjuProgramEvent is posted.
 */
package com.brirenix.hanju.model.provider;

import android.util.Log;

import com.brirenix.hanju.event.HanjuDetailSourceEvent;
import com.brirenix.hanju.event.HanjuProgramEvent;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.model.db.helper.SeriesViewDataHelper;
import com.brirenix.hanju.model.net.BaiduSearchLoader;
import com.brirenix.hanju.model.net.YoukuSearchLoader;
import com.brirenix.hanju.model.net.request.ProgramListRequest;
import com.brirenix.hanju.model.net.request.SeriesDetailParams;
import com.brirenix.hanju.model.net.request.SeriesDetailRequest;
import com.brirenix.hanju.tv_library.source.IdValidator;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.manager.BaseRequestManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HanjuDetailManager extends BaseRequestManager {

    /**
     * Request parameters passed over the EventBus: the sid, the caller's tag held weakly, a retry
     * counter starting at 0, and the mode given to loadSeries.
     */
    static class BusEvent_RequestDetail {
        public String sid;
        WeakReference<Object> target;
        public int retryCount = 0;
        public int mode = 1;

        BusEvent_RequestDetail(String sid, Object target, int mode) {
            this.target = new WeakReference<>(target);
            this.sid = sid;
            this.mode = mode;
        }
    }

    private static HanjuDetailManager instance = null;
    /**
     * Latest detail known to this manager. loadSeries sets its series from the database, and a
     * type 1 server result replaces the whole object.
     */
    SvrSeriesDetail seriesDetail = new SvrSeriesDetail();

    public synchronized static HanjuDetailManager getInstance() {
        if (instance == null) {
            instance = new HanjuDetailManager();
        }
        return instance;
    }

    public HanjuDetailManager() {
        super();
        EventBus.getDefault().register(this);
    }

    public void loadSeries(String sid, Object target, int mode) {
        // A null sid skips the query and reaches the else branch, where nothing is requested.
        List<SeriesView> list = sid == null ? null : DataSupport.where("sid = ?", sid).find(SeriesView.class);
        if (list != null && list.size() > 0) {
            SeriesView series = list.get(0);
            seriesDetail.setSeries(series);
            // Sids with these prefixes are loaded through the search loaders with argument 1
            // instead of through the detail API.
            if (sid.startsWith("baidu_search_")) {
                BaiduSearchLoader.load(series, 1);
            } else if (sid.startsWith("youku_search_")) {
                YoukuSearchLoader.load(series, 1);
            } else {
                BusEvent_RequestDetail busEvent = new BusEvent_RequestDetail(sid, target, mode);
                EventBus.getDefault().post(busEvent);
            }
            // Posted after each of the three branches with no play items, so listeners can show
            // the stored series before any network result.
            EventBus.getDefault().post(new HanjuDetailSourceEvent(seriesDetail.getSeries(), null));
        } else {
            // With no stored row, a request is sent only when IdValidator does not reject the sid.
            // Search-prefixed sids are not special-cased here.
            if (sid != null && !IdValidator.isInvalid(sid)) {
                BusEvent_RequestDetail busEvent = new BusEvent_RequestDetail(sid, target, mode);
                EventBus.getDefault().post(busEvent);
            }
        }
    }

    public void onEventMainThread(SvrSeriesDetail evt) {
        if (evt == null) {
            return;
        }
        // Other types are ignored. Exceptions thrown while building or posting the event are
        // caught and dropped.
        if (evt.getType() == 1) {
            try {
                seriesDetail = evt;
                HanjuDetailSourceEvent detailSourceEvent = new HanjuDetailSourceEvent(evt.getSeries(), evt.getPlayItems());
                detailSourceEvent.setNetRequest(true);
                EventBus.getDefault().post(detailSourceEvent);
            } catch (Exception e) {
            }
        }
    }

    public void onEventMainThread(BusEvent_RequestDetail evt) {
        Object tag = evt.target.get();
        if (tag == null) {
            return;
        }
        // The sid goes into the query string as given and is also passed to SeriesDetailParams.
        String url = AppConfig.getInstance().getApiHost() + "/api/series/detailV3?sid=" + evt.sid;
        MyLog.log("HanjuDetailData", "request url = " + url);
        SeriesDetailRequest request = new SeriesDetailRequest(url, SeriesDetailParams.build(evt.sid), new SeriesDetailSuccessListener(this, evt), new SeriesDetailErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }

    /**
     * This handler takes no caller tag, so the program request is sent untagged.
     */
    public void onEventMainThread(HanjuProgramEvent comen) {
        String url = AppConfig.getInstance().getApiHost() + "/api/series/programs?sid=" + comen.sid;
        Log.e("dev_tag", " hanju program request: " + url);
        ProgramListRequest request = new ProgramListRequest(url,
                new ProgramListSuccessListener(this, comen),
                new ProgramListErrorListener(this, comen));
        addRequest(request);
    }
    
    /**
     * Returns the first stored series with this sid, or null when there is none.
     */
    public SeriesView findSeries(String sid) {
		List<SeriesView> list = DataSupport.where("sid = ?", sid).find(SeriesView.class);
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
    }
    
    /**
     * True when the first stored play item's serial number exceeds 10000, or when the category
     * helper returns 2 for the sid. For example, serial 10001 gives true, and no stored play items
     * gives false.
     */
    public boolean isSpecialSeries(String sid) {
    	boolean ret = false;
		List<PlayItemView> list = DataSupport.where("sid = ?", sid).find(PlayItemView.class);
		if (null != list && list.size() != 0) {
			PlayItemView playItem = list.get(0);
			if (playItem.getSerialNo() > 10000 || 2 == SeriesViewDataHelper.getCateBySid(sid)) {
				ret = true;
			}
		}
    	return ret;
    	
    }
    
    /**
     * Falls back to 1 when no play item is stored; otherwise returns the serial number of the
     * first row the query returns.
     */
    public int getCurrentSerialNo(String sid) {
    	int currentSerial = 1;
		List<PlayItemView> list = DataSupport.where("sid = ?", sid).find(PlayItemView.class);
		if (null != list && list.size() > 0) {
			PlayItemView playItem = list.get(0);
			currentSerial = playItem.getSerialNo();
		}
    	return currentSerial;
    }

    public List<PlayItemView> findPlayItems(String sid) {
        List<PlayItemView> list = DataSupport.where("sid = ?", sid).find(PlayItemView.class);
        return list;
    }

    public PlayItemView findFirstPlayItem(String sid) {
        // limit(1) fetches at most one row; null is returned when none matches.
        List<PlayItemView> list = DataSupport.where("sid = ?", sid).limit(1).find(PlayItemView.class);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
