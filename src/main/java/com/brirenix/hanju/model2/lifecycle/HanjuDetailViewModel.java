/*
 * Backs a series detail screen with separate LiveData streams for the detail, comments, flash
 * videos, programs and star rating, each filled by LiveDataLoader from a request object. Detail
 * loading walks a fixed order. It checks a process-wide in-memory cache keyed by series id, then a
 * recently refreshed local series state row, then falls back to local data alone when offline.
 * Otherwise it shows local data followed by a network fetch. Comment paging keeps an offset and a
 * has-more flag on the instance, so successive loadComment calls continue from where the last page
 * ended.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.net.bean.SeriesComment;
import com.brirenix.hanju.model.net.bean.SeriesCommentResult;
import com.brirenix.hanju.model2.data.bean.FlashVideoInfo;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.entity.SeriesStateEntity;
import com.brirenix.hanju.model2.data.entity.dao.SeriesStateDao;
import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.data.parse.SvrStarRating;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.SeriesApi;
import com.brirenix.hanju.n.d.StarRatingApi;
import com.brirenix.hanju.n.h.CacheWriteRequest;
import com.brirenix.hanju.n.h.e.CacheFirstSource;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.base.click.FastClickUtils;
import com.ralmeza.common.base.g.JsonUtils;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.CacheEntry;
import com.ralmeza.common.network.a.DataResult;
import com.ralmeza.common.network.a.DataSource;
import com.ralmeza.common.network.b.ApiRequest;
import com.ralmeza.common.network.b.DataRequest;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HanjuDetailViewModel extends ViewModel {

    private static final int DETAIL_COMMENT_REQUEST_COUNT = 30;
    /**
     * 60000 ms, used both as the age limit for the in-memory cache and as the limit on the series
     * state row's refresh time.
     */
    private static final int WHITE_LIST_DETAIL_CACHE_TIME = 60 * 1000;

    // 缓存剧集详情
    private static Map<String, CacheEntry<SeriesDetail>> mCache = new HashMap<>();

    /**
     * Entry found by the most recent loadDetail lookup, or null when that id was not in the map.
     */
    private CacheEntry<SeriesDetail> mCacheResource;

    /**
     * Count of comments received since the last reset. It is sent as the request offset and is
     * also what getCommentCount returns.
     */
    private int mCommentOffset = 0;
    private boolean mCommentHasMore = true;

    private MutableLiveData<ApiResponse<SeriesDetail>> mDetailData = new MutableLiveData<>();
    private UIResourceLiveData<FlashVideoInfo> mDetailVideo = new UIResourceLiveData<>();
    private UIResourceLiveData<SeriesCommentResult> mDetailComment = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrSeriesProgram> mDetailProgram = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrSeriesProgram> mSeriesQxkProgram = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrStarRating> mQueryStarRating = new UIResourceLiveData<>();


    public int getCommentCount() {
        return mCommentOffset;
    }

    public UIResourceLiveData<SeriesCommentResult> getDetailComment() {
        return mDetailComment;
    }

    public MutableLiveData<ApiResponse<SeriesDetail>> getDetailData() {
        return mDetailData;
    }

    public UIResourceLiveData<SvrSeriesProgram> getDetailProgram() {
        return mDetailProgram;
    }

    public UIResourceLiveData<FlashVideoInfo> getDetailVideo() {
        return mDetailVideo;
    }

    public UIResourceLiveData<SvrStarRating> getQueryStarRating() {
        return mQueryStarRating;
    }

    public UIResourceLiveData<SvrSeriesProgram> getQxkProgram() {
        return mSeriesQxkProgram;
    }

    /**
     * Passing true restarts paging at offset 0. Example with a page size of 30: pages of 30 and 12
     * move the offset to 42. A following empty page clears mCommentHasMore, and later calls return
     * at once until one passes true.
     */
    public void loadComment(final String seriesId, boolean loadMore) {
        if (loadMore) {
            mCommentOffset = 0;
            mCommentHasMore = true;
        }
        if (!mCommentHasMore) {
            return;
        }
        ApiRequest<SeriesCommentResult> req = new ApiRequest<SeriesCommentResult>() {
            @Override
            public Flowable<SeriesCommentResult> fetch() {
                return ServiceFactory.create(SeriesApi.class)
                        .fetchComments(seriesId, mCommentOffset, DETAIL_COMMENT_REQUEST_COUNT);
            }

            @Override
            public void onSuccess(SeriesCommentResult data) {
                List<SeriesComment> list = data.getComments();
                if (list == null || list.isEmpty()) {
                    mCommentHasMore = false;
                } else {
                    mCommentOffset += list.size();
                }
            }
        };
        LiveDataLoader.load(mDetailComment, req);
    }

    public void loadDetail(final String seriesId, final DetailRequest op) {
        // 命中缓存优先返回
        mCacheResource = mCache.get(seriesId);
        // Only entries younger than 60000 ms are served from memory. Older ones fall through to
        // the checks below and stay in the map until a new fetch for the same id replaces them.
        if (mCacheResource != null && (System.currentTimeMillis() - mCacheResource.timeMillis < WHITE_LIST_DETAIL_CACHE_TIME)) {
            Flowable<ApiResponse<SeriesDetail>> observable = Flowable.just(ApiResponse.success(mCacheResource.data));
            LiveDataLoader.load(mDetailData, observable.map(response -> {
                // A memory hit is labelled as network data, not as a local source.
                response.source = DataSource.NETWORK;
                return response;
            }));
            return;
        }

        // 本地存在缓存则优先展示
        Flowable<ApiResponse<SeriesDetail>> local = new DataRequest<SeriesDetail>() {
            @Override
            public DataResult<SeriesDetail> loadLocal() {
                return DataResult.success(CacheWriteRequest.load(seriesId));
            }
        }.asObservable();

        SeriesStateEntity se = SeriesStateDao.findById(seriesId);
        // The network is skipped when the stored state row has forum 1, a result code other than
        // 10301, and a refresh within the last 60000 ms. Local data is then shown with forum,
        // showVideo and discovery taken from that row.
        if (se != null && se.getForum() == 1 && se.getRescode() != 10301
                && (System.currentTimeMillis() - se.getRefreshTime() <= WHITE_LIST_DETAIL_CACHE_TIME)) {
            LiveDataLoader.load(mDetailData, local.map(response -> {
                response.source = DataSource.NETWORK;
                // Local data may be absent, so the field copy is skipped when data is null.
                if (response.data != null) {
                    response.data.setForum(se.getForum());
                    response.data.setShowVideo(se.getShowVideo());
                    response.data.setDiscovery(JsonUtils.fromJson(se.getDiscovery(), Cates.class));
                }
                return response;
            }));
            return;
        }
        // Offline, local data is emitted as it is, with no network step.
        if (!FastClickUtils.isNetworkAvailable()) {
            LiveDataLoader.load(mDetailData, local);
            return;
        }

        Flowable<ApiResponse<SeriesDetail>> initApiObservable = new CacheWriteRequest(seriesId, op) {

            @Override
            public void onFetched(SeriesDetail t) {
                // Each successful fetch replaces the memory entry for this id. The first check in
                // loadDetail reads it on later calls from any instance.
                CacheEntry<SeriesDetail> tmp = new CacheEntry<>(t);
                mCache.put(seriesId, tmp);
            }
        }.asObservable();

        // CacheFirstSource is given the local stream first and the network stream second.
        Flowable<ApiResponse<SeriesDetail>> observable = new CacheFirstSource<>(local, initApiObservable);
        LiveDataLoader.load(mDetailData, observable);
    }


    public void loadFlashVideo(final String seriesId, final int page) {
        MappedRequest<FlashVideoInfo, SvrSeriesFlashVideo> req = new MappedRequest<FlashVideoInfo, SvrSeriesFlashVideo>() {
            @Override
            public Flowable<SvrSeriesFlashVideo> fetch() {
                return ServiceFactory.create(SeriesApi.class).fetchFlashVideo(seriesId, page, null);
            }

            @Override
            public FlashVideoInfo map(SvrSeriesFlashVideo data) {
                FlashVideoInfo result = new FlashVideoInfo();
                result.setVideo(data);
                result.setPage(page);
                // first is true only for page 1; any other page number leaves it false.
                result.setFirst(page == 1);
                return result;
            }
        };
        LiveDataLoader.load(mDetailVideo, req);
    }

    /**
     * Programs, the qxk program and the star rating are plain network fetches, with no local cache
     * or mapping step.
     */
    public void loadProgram(final String seriesId) {
        LiveDataLoader.load(mDetailProgram, new LiveDataLoader.ObservableSupplier<SvrSeriesProgram>() {
            @Override
            public Flowable<SvrSeriesProgram> get() {
                return ServiceFactory.create(SeriesApi.class).fetchProgram(seriesId);
            }
        });
    }

    public void loadQxkProgram(final String seriesId) {
        LiveDataLoader.load(mSeriesQxkProgram, new LiveDataLoader.ObservableSupplier<SvrSeriesProgram>() {
            @Override
            public Flowable<SvrSeriesProgram> get() {
                return ServiceFactory.create(SeriesApi.class).fetchQxkProgram(seriesId);
            }
        });
    }

    public void queryStarRating(final String seriesId) {
        LiveDataLoader.load(mQueryStarRating, new LiveDataLoader.ObservableSupplier<SvrStarRating>() {
            @Override
            public Flowable<SvrStarRating> get() {
                return ServiceFactory.create(StarRatingApi.class).fetchRating(seriesId);
            }
        });
    }
}
