package com.brirenix.hanju.model.net;

import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView;

import org.litepal.crud.DataSupport;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Episodes of a series found through the outside video search ("baidu_search_" ids): the outside
 * source isn't asked here; the series and the episodes kept for it when it was found are posted
 * as its detail (typed with the caller's mode), a failed one (rescode -1) when none are kept.
 */
public final class BaiduSearchLoader {

    private BaiduSearchLoader() {
    }

    public static void load(SeriesView series, int type) {
        post(series, type);
    }

    static void post(SeriesView series, int type) {
        SvrSeriesDetail detail = new SvrSeriesDetail();
        detail.setType(type);
        detail.setSeries(series);
        List<PlayItemView> items = series == null ? null
                : DataSupport.where("sid = ?", String.valueOf(series.getSid())).order("serialNo").find(PlayItemView.class);
        detail.setPlayItems(items);
        detail.setRescode(items == null || items.isEmpty() ? -1 : 0);
        EventBus.getDefault().post(detail);
    }
}
