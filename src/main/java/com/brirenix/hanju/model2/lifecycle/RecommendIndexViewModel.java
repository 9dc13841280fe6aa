/*
 * Drives the recommendation index: the recommend page, the paged feed and the guess-you-like
 * block. Recommend data comes either straight from the network or from a cached request that first
 * reads the raw JSON stored in preferences. Both paths parse the JSON, store it in RecommendCache,
 * prepare it and zip it with the guess list before it reaches mRecommend. changeGuess reattaches a
 * fresh guess list to the value already held, and refreshRecommend throttles and gates network
 * reloads. The feed keeps the most recently fetched videos and sends them back with each request.
 */
package com.brirenix.hanju.model2.lifecycle;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.RecommendCache;
import com.brirenix.hanju.model.db.GuessSeriesView;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model2.data.bean.helper.FeedHelper;
import com.brirenix.hanju.model2.data.bean.helper.RecommendHelper;
import com.brirenix.hanju.model2.data.parse.SvrFeed;
import com.brirenix.hanju.model2.data.parse.SvrRecommend;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.RecommendApi;
import com.brirenix.hanju.manager.favorite.FavoriteSeriesSync;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.g.JsonUtils;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataResult;
import com.ralmeza.common.network.b.ApiRequest;
import com.ralmeza.common.network.b.CachedRequest;
import com.ralmeza.common.network.b.MappedRequest;
import com.ralmeza.common.network.c.LiveDataValues;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendIndexViewModel extends ViewModel {

    /**
     * Cap on the videos kept in mFeedList and sent back with the next feed request.
     */
    private static final int MAX_FETCHED_VIDEO_SIZE = 16;

    private static final long INDEX_EXPIRE_TIME_MILLIS = 10 * 60 * 1000;

    private static final String CACHE_RECOMMEND_INDEX_JSON = "cache_recommend_index_json";

    /**
     * Sent with every feed request through FeedHelper, and replaced by a trimmed copy after a
     * success that pushes it past 16.
     */
    private List<SrvFeedVideoItem> mFeedList = new ArrayList<>();

    private UIResourceLiveData<SvrRecommend> mRecommend = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrFeed> mFeed = new UIResourceLiveData<>();

    private long mInitLoadTime;

    /**
     * Per-instance time of the last refreshRecommend call that passed the one-minute throttle; it
     * is 0 until the first such call.
     */
    private long mLastRefreshTime;

    /**
     * Upper bound for the reported recommend load cost, in milliseconds.
     */
    private static final long MAX_REPORT_COST_TIME = 60 * 1000;

    private void loadRecommendWithGuess(Flowable<ApiResponse<SvrRecommend>> recommendObservable) {
        // zip pairs the n-th recommend response with the n-th guess list response. Its result is
        // the recommend response itself, with the guess list attached to its data.
        Flowable<ApiResponse<SvrRecommend>> observable = Flowable.zip(recommendObservable,
                FavoriteSeriesSync.get().loadGuessList(), new BiFunction<ApiResponse<SvrRecommend>, ApiResponse<List<GuessSeriesView>>, ApiResponse<SvrRecommend>>() {

                    @Override
                    public ApiResponse<SvrRecommend> apply(ApiResponse<SvrRecommend> rec,
                                                           ApiResponse<List<GuessSeriesView>> view) throws Exception {
                        SvrRecommend tmp = rec.data;
                        RecommendHelper.attachGuess(tmp, view.data);
                        return rec;
                    }
                });
        LiveDataLoader.load(mRecommend, observable);
    }

    /**
     * 仅刷新猜你喜欢
     */
    public void changeGuess() {
        // Reads the value already held in mRecommend, so nothing is emitted when that value is
        // null; the stream just completes. The work runs on the io scheduler, the result is posted
        // from the main thread, and errors are dropped.
        Flowable.create(new FlowableOnSubscribe<ApiResponse<SvrRecommend>>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse<SvrRecommend>> e) throws Exception {
                SvrRecommend recommend = LiveDataValues.get(mRecommend);
                RecommendHelper.attachGuess(recommend, FavoriteSeriesSync.get().getGuessList());
                if (recommend != null) {
                    e.onNext(ApiResponse.success(recommend));
                }
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<SvrRecommend>>() {
                    @Override
                    public void accept(ApiResponse<SvrRecommend> recommendApiResponse) throws Exception {
                        mRecommend.postValue(recommendApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // silent error.
                    }
                });
    }


    public UIResourceLiveData<SvrFeed> getFeedData() {
        return mFeed;
    }

    public UIResourceLiveData<SvrRecommend> getRecommendData() {
        return mRecommend;
    }

    /**
     * offset is passed through to the API unchanged, together with the videos kept so far.
     */
    public void loadFeed(final Integer offset) {
        LiveDataLoader.load(mFeed);

        ApiRequest<SvrFeed> req = new ApiRequest<SvrFeed>() {
            @Override
            public Flowable<SvrFeed> fetch() {
                return ServiceFactory.create(RecommendApi.class)
                        .fetchFeed(offset,
                                FeedHelper.toRequestParam(mFeedList));
            }

            @Override
            public SvrFeed map(SvrFeed feed) {
                // Stamps each video with the response's request id and its 0-based position in
                // this response, so three videos get indexes 0, 1 and 2.
                if (feed.getVideos() != null && !feed.getVideos().isEmpty()) {
                    int index = 0;
                    for (SrvFeedVideoItem item : feed.getVideos()) {
                        item.setFeedReqId(feed.getFeedReqId());
                        item.setFeedIndex(index++);
                    }
                }
                return feed;
            }

            @Override
            public void onSuccess(SvrFeed data) {
                // New videos go to the front, then the list is cut to the first 16. For example,
                // 10 kept plus 8 new gives 18, which keeps the 8 new and the 8 most recent old
                // ones. A copy of the first 16 is kept as a new list.
                if (data.getVideos() != null) {
                    mFeedList.addAll(0, data.getVideos());
                }
                if (mFeedList.size() > MAX_FETCHED_VIDEO_SIZE) {
                    mFeedList = new ArrayList<>(mFeedList.subList(0,
                            MAX_FETCHED_VIDEO_SIZE));
                }
            }
        };

        LiveDataLoader.load(mFeed, req);
    }

    public void loadRecommend() {
        LiveDataLoader.load(mRecommend);

        MappedRequest<SvrRecommend, String> req = new MappedRequest<SvrRecommend, String>() {
            @Override
            public Flowable<String> fetch() {
                RecommendApi api = ServiceFactory.create(RecommendApi.class);
                // Index mode 0 uses fetchRecommend; any other mode uses fetchRecommendCached.
                if (AppConfig.getIndexMode() == 0) {
                    return api.fetchRecommend();
                } else {
                    return api.fetchRecommendCached();
                }
            }

            @Override
            public SvrRecommend map(String data) {
                SvrRecommend recommend = JsonUtils.fromJson(data, SvrRecommend.class);
                // The parsed object is stored in RecommendCache before prepare runs on it and
                // before it is returned.
                RecommendCache.INSTANCE.save(recommend);
                return RecommendHelper.prepare(recommend);
            }

            @Override
            public void save(String data) {
                // Stores the raw JSON string under the same key that loadRecommendWithLocalData
                // reads back.
                PrefsUtils.putString(CACHE_RECOMMEND_INDEX_JSON, data);
            }
        };
        loadRecommendWithGuess(req.asObservable());
    }


    public void loadRecommendWithLocalData() {
        LiveDataLoader.load(mRecommend);
        CachedRequest<SvrRecommend, String> req = new CachedRequest<SvrRecommend, String>() {

            @Override
            public SvrRecommend map(String data) {
                SvrRecommend recommend = JsonUtils.fromJson(data, SvrRecommend.class);
                RecommendCache.INSTANCE.save(recommend);
                return RecommendHelper.prepare(recommend);
            }

            @Override
            public Flowable<String> fetch() {
                // The start time is taken when the fetch stream is built, and save measures the
                // load cost from it.
                mInitLoadTime = System.currentTimeMillis();
                RecommendApi api = ServiceFactory.create(RecommendApi.class);
                if (AppConfig.getIndexMode() == 0) {
                    return api.fetchRecommend();
                } else {
                    return api.fetchRecommendCached();
                }
            }

            @Override
            public void save(String data) {
                // Nothing is reported when fetch never set the start time or no time has passed.
                // Example: a save 75000 ms after the start reports 60000, and one after 800 ms
                // reports 800.
                if (mInitLoadTime > 0) {
                    long costTime = System.currentTimeMillis() - mInitLoadTime;
                    if (costTime > 0) {
                        if (costTime > MAX_REPORT_COST_TIME) {
                            costTime = MAX_REPORT_COST_TIME;
                        }
                        EventTracker.track(AppConfig.getInstance().getContext(),
                                "index_recommend_load_cost", costTime);
                    }
                }
                PrefsUtils.putString(CACHE_RECOMMEND_INDEX_JSON, data);
            }

            @Override
            public DataResult<SvrRecommend> loadLocal() {
                // A missing or empty string gives an empty result. Otherwise the stored JSON is
                // parsed and prepared, without the RecommendCache save that the network path's map
                // does.
                String cache = PrefsUtils.getString(CACHE_RECOMMEND_INDEX_JSON, "");
                if (TextUtils.isEmpty(cache)) {
                    return DataResult.empty(null);
                } else {
                    return DataResult.success(RecommendHelper.prepare(JsonUtils.fromJson(cache, SvrRecommend.class)));
                }
            }
        };
        loadRecommendWithGuess(req.asObservable());
    }

    /**
     * 限制刷新速度, 每分钟只能刷新一次
     * 刷新超过10分钟则替换新的数据
     */
    public boolean refreshRecommend() {
        // A call within 60000 ms of the last accepted call returns false. The time is recorded
        // before the age check, so an accepted call that then declines to reload still blocks the
        // next minute.
        if (System.currentTimeMillis() - mLastRefreshTime < 60 * 1000) {
            return false;
        }
        mLastRefreshTime = System.currentTimeMillis();
        long lastFetchTime = PrefsUtils.getLong("index_last_request_time", 0L);
        // Reloads only when a request time is stored and it is older than 600000 ms; a stored 0
        // never reloads here. Example: a time stored 700000 ms ago is reset to now, loadRecommend
        // runs, and true is returned.
        if (lastFetchTime > 0L && (System.currentTimeMillis() - lastFetchTime > INDEX_EXPIRE_TIME_MILLIS)) {
            PrefsUtils.putLong("index_last_request_time", System.currentTimeMillis());
            loadRecommend();
            return true;
        }
        return false;
    }

}
