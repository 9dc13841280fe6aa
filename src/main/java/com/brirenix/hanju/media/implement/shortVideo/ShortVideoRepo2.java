package com.brirenix.hanju.media.implement.shortVideo;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirenix.hanju.media.implement.shortVideo.preload.ShortVideoPreloader;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.network.service.ShortVideoService;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds what a short-video player plays: the detail of its video (the play address) from the
 * server, or from what ShortVideoPreloader loaded ahead when the caller asks to skip the refresh.
 * The VideoInfo it reports carries the video ("extra_video"), its author ("extra_author") and its
 * tags ("extra_video_tags") in its extras. It holds a list of videos: next() moves to the one after.
 */
public class ShortVideoRepo2 extends VideoParser {

    /** Where the repo is: cursor is the gvid of the video it plays. */
    public static class PageState {
        public String cursor;
        public int index;
    }

    protected final LifecycleOwner mOwner;
    protected final List<HotVideoItem> mVideos = new ArrayList<>();
    protected final String mFrom;
    protected final boolean mSkipRefresh;
    /** the kind of player asking (3: the vertical full-screen feed) */
    protected final int mPlayType;
    protected WebViewBridge mWebViewBridge;
    private final PageState mPageState = new PageState();
    private Disposable mRequest;

    public ShortVideoRepo2(LifecycleOwner owner, HotVideoItem video, String from, boolean skipRefresh, int playType) {
        mOwner = owner;
        mFrom = from;
        mSkipRefresh = skipRefresh;
        mPlayType = playType;
        if (video != null) {
            mVideos.add(video);
        }
    }

    public ShortVideoRepo2(LifecycleOwner owner, String gvid, String from, int playType) {
        this(owner, videoOf(gvid), from, false, playType);
    }

    private static HotVideoItem videoOf(String gvid) {
        HotVideoItem video = new HotVideoItem();
        video.setGvid(gvid);
        return video;
    }

    public void setWebViewBridge(WebViewBridge webViewBridge) {
        mWebViewBridge = webViewBridge;
    }

    public PageState getPageState() {
        return mPageState;
    }

    public String getFrom() {
        return mFrom;
    }

    /** The video playing (or about to), null with none. */
    public HotVideoItem getCurrentVideo() {
        return mPageState.index < mVideos.size() ? mVideos.get(mPageState.index) : null;
    }

    public int getCurrentIndex() {
        return mPageState.index;
    }

    /** Videos to play after those the repo has. */
    public void addVideos(List<? extends HotVideoItem> videos) {
        if (videos != null) {
            mVideos.addAll(videos);
        }
    }

    public boolean hasNext() {
        return mPageState.index + 1 < mVideos.size();
    }

    /** Moves to the next video and looks it up; false (staying) at the last one. */
    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        mPageState.index++;
        load();
        return true;
    }

    @Override
    public void start() {
        load();
    }

    @Override
    public void restart() {
        load();
    }

    /** Plays the video at bundle's "position" of the list. */
    @Override
    public boolean change(Bundle bundle) {
        int position = bundle != null ? bundle.getInt("position", -1) : -1;
        if (position < 0 || position >= mVideos.size()) {
            return false;
        }
        mPageState.index = position;
        load();
        return true;
    }

    @Override
    public void handleError(String path, int code, Bundle extra) {
        callParseFailed(code, extra);
    }

    /** The bridge keeps the place reached; position 0 after playing means the video ended. */
    @Override
    public void save(long position, long playedTime) {
        super.save(position, playedTime);
        if (mInfo != null && playedTime > 0) {
            onVideoPlayed(mInfo, playedTime / 1000, position == 0);
        }
    }

    /** A video stopped playing after seconds played; complete: it played to its end. */
    public void onVideoPlayed(VideoInfo videoInfo, long seconds, boolean complete) {
    }

    private void load() {
        final HotVideoItem video = getCurrentVideo();
        if (video == null || TextUtils.isEmpty(video.getGvid())) {
            callParseFailed(10002, new Bundle());
            return;
        }
        mPageState.cursor = video.getGvid();
        dispose();
        SvrShortVideo loaded = mSkipRefresh ? ShortVideoPreloader.Companion.getCached(video.getGvid()) : null;
        if (loaded != null) {
            deliver(video, loaded);
            return;
        }
        mRequest = ServiceFactory.create(ShortVideoService.class).getVideoDetail(video.getGvid(), mFrom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> deliver(video, answer),
                        error -> callParseFailed(10001, new Bundle()));
    }

    private void deliver(HotVideoItem video, SvrShortVideo answer) {
        if (video != getCurrentVideo()) {
            return;
        }
        if (answer == null || answer.getRescode() != 0 || TextUtils.isEmpty(answer.getPlayUrl())) {
            Bundle extra = new Bundle();
            extra.putString("gvid", video.getGvid());
            callParseFailed(10002, extra);
            return;
        }
        HotVideoItem detail = answer.getVideo() != null ? answer.getVideo() : video;
        VideoInfo info = new VideoInfo();
        info.vid = video.getGvid();
        info.title = detail.getTitle();
        info.name = detail.getTitle();
        info.thumbUrl = detail.getThumb();
        info.path = answer.getPlayUrl();
        info.videoSrc = answer.getPlayUrl();
        info.extras.putSerializable("extra_video", video);
        info.extras.putSerializable("extra_author", video.getAuthor() != null ? video.getAuthor() : detail.getAuthor());
        ArrayList<Object> tags = new ArrayList<>();
        if (answer.getTags() != null) {
            tags.addAll(answer.getTags());
        } else if (detail.getTags() != null) {
            tags.addAll(detail.getTags());
        }
        info.extras.putSerializable("extra_video_tags", tags);
        callSourceReady(info);
    }

    private void dispose() {
        if (mRequest != null && !mRequest.isDisposed()) {
            mRequest.dispose();
        }
        mRequest = null;
    }

    @Override
    public void release() {
        dispose();
        super.release();
    }
}
