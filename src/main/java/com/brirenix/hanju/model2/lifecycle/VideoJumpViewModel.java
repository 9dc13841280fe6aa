package com.brirenix.hanju.model2.lifecycle;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.SourceRefData;
import com.brirenix.hanju.n.d.SeriesApi;
import com.ralmeza.common.network.a.ApiResponse;

import io.reactivex.schedulers.Schedulers;

/**
 * Where a play request leads: the intent of the screen to open, handed to the screen that
 * observes getJumpIntent(), which then starts it.
 */
public class VideoJumpViewModel extends ViewModel {

    private final MutableLiveData<ApiResponse<Intent>> mJumpIntent = new MutableLiveData<>();

    public MutableLiveData<ApiResponse<Intent>> getJumpIntent() {
        return mJumpIntent;
    }

    /** Hands the observers the screen to open. */
    public void postJumpIntent(Intent intent) {
        mJumpIntent.setValue(ApiResponse.success(intent));
    }

    /** Tells the observers that no screen can be opened, with the reason. */
    public void postJumpError(String message) {
        mJumpIntent.setValue(ApiResponse.error(message, null));
    }

    /** The player screen. Named, not linked, so this class builds before the player does. */
    static final String PLAY_SCREEN = "com.brirenix.hanju.ui.activity.VideoPoiActivity";

    private final MutableLiveData<ApiResponse<SourceRefData>> mSourceRef = new MutableLiveData<>();

    /** The answer of checkCachePermission: episodes with a cacheable source, or empty. */
    public MutableLiveData<ApiResponse<SourceRefData>> getSourceRef() {
        return mSourceRef;
    }

    /** Plays the series from where the user left it (its play history), else episode 1. */
    public void loadJumpTarget(String sid, DetailRequest request, String source, int mediaBlockId, boolean autoPlay) {
        loadJumpTarget(sid, -1, request, source, mediaBlockId, autoPlay);
    }

    /**
     * Plays episode seriesNo of the series (a value below 1 means: where the user left it, else
     * episode 1). The observers get the player's intent; "mode" 0 lets a series page play it in
     * place, "mflag" 0 means no check stands before playing.
     */
    public void loadJumpTarget(String sid, int seriesNo, DetailRequest request, String source, int mediaBlockId,
                               boolean autoPlay) {
        if (sid == null || sid.isEmpty()) {
            postJumpError("");
            return;
        }
        mJumpIntent.setValue(ApiResponse.loading(null));
        int episode = seriesNo;
        if (episode < 1) {
            VideoPlayHistoryView history = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().findBySid(sid);
            episode = history != null && history.getSeriesItemId() > 0 ? history.getSeriesItemId() : 1;
        }
        Intent intent = new Intent().setClassName(MyApplication.getInstance(), PLAY_SCREEN);
        intent.putExtra("sid", sid);
        intent.putExtra("seriesNo", episode);
        intent.putExtra("mode", 0);
        intent.putExtra("mflag", 0);
        intent.putExtra("autoPlay", autoPlay);
        intent.putExtra("source", source);
        intent.putExtra("media_block_id", mediaBlockId);
        if (request != null) {
            intent.putExtra("refer", request.getRefer());
            intent.putExtra("searchRefer", request.getSearchRefer());
            intent.putExtra("searchWord", request.getSearchWord());
        }
        postJumpIntent(intent);
    }

    /**
     * Asks the server for the series' episodes: those with a source may be cached. No episode
     * answers empty; a failed request answers an error.
     */
    public void checkCachePermission(final String sid, DetailRequest request) {
        String refer = request != null ? request.getRefer() : "";
        mSourceRef.setValue(ApiResponse.loading(null));
        ServiceFactory.create(SeriesApi.class)
                .fetchDetail(sid, refer, "", "")
                .subscribeOn(Schedulers.io())
                .subscribe(detail -> {
                    int count = detail != null && detail.getCode() == 0 && detail.getPlayItems() != null
                            ? detail.getPlayItems().size() : 0;
                    mSourceRef.postValue(ApiResponse.success(count > 0 ? new SourceRefData(sid, count) : null));
                }, error -> mSourceRef.postValue(ApiResponse.failure(error, null)));
    }
}
