package com.brirenix.hanju.n.h;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.entity.SeriesStateEntity;
import com.brirenix.hanju.model2.data.entity.dao.EpisodeDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesExtraDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesStateDao;
import com.brirenix.hanju.n.d.SeriesApi;
import com.google.gson.Gson;
import com.ralmeza.common.network.b.MappedRequest;

import java.util.Collections;

import io.reactivex.Flowable;

/**
 * A series' detail from the server, written through to the device as it arrives: the series
 * row, its episodes and the extra parts (when the answer holds the series), and the series'
 * state (board flag, rescode, show-video flag, category, refresh time) every time, so the next
 * visit can show them first. onFetched gets each fetched detail.
 */
public abstract class CacheWriteRequest extends MappedRequest<SeriesDetail, SeriesDetail> {

    private static final Gson GSON = new Gson();

    private final String mSeriesId;
    private final DetailRequest mRequest;

    public CacheWriteRequest(String seriesId, DetailRequest request) {
        mSeriesId = seriesId;
        mRequest = request;
    }

    @Override
    public Flowable<SeriesDetail> fetch() {
        DetailRequest op = mRequest != null ? mRequest : new DetailRequest(null);
        return ServiceFactory.create(SeriesApi.class)
                .fetchDetail(mSeriesId, op.getRefer(), op.getSearchRefer(), op.getSearchWord());
    }

    @Override
    public void save(SeriesDetail detail) {
        if (detail == null) {
            return;
        }
        if (detail.getSeriesView() != null) {
            SeriesDao.saveSeries(Collections.singletonList(detail.getSeriesView()));
            if (detail.getPlayItems() != null) {
                EpisodeDao.saveEpisodes(mSeriesId, detail.getPlayItems());
            }
            SeriesExtraDao.save(detail.toExtra(mSeriesId));
        }
        SeriesStateEntity state = new SeriesStateEntity();
        state.setSid(mSeriesId);
        state.setForum(detail.getForum());
        state.setRescode(detail.getCode());
        state.setShowVideo(detail.getShowVideo());
        state.setDiscovery(detail.getDiscovery() == null ? null : GSON.toJson(detail.getDiscovery()));
        state.setRefreshTime(System.currentTimeMillis());
        SeriesStateDao.save(state);
    }

    /** The series' detail that save kept on the device (series, episodes, extra parts; any may be missing). */
    public static SeriesDetail load(String seriesId) {
        SeriesDetail detail = new SeriesDetail();
        detail.setSeries(SeriesDao.findById(seriesId));
        detail.setEpisodes(EpisodeDao.getEpisodes(seriesId));
        detail.setExtra(SeriesExtraDao.findById(seriesId));
        return detail;
    }

    @Override
    public void onSuccess(SeriesDetail data) {
        onFetched(data);
    }

    /** Called with each detail fetched from the server. */
    public void onFetched(SeriesDetail data) {
    }
}
