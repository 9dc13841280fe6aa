/*
 * Implements both controller interfaces over one HJDanmakuView. bindView stores the view and
 * applies visibility; the play callbacks seek, resume or suspend it. sendDanmaku builds a danmaku
 * through the view config's factory and adds it just after the current time. After release the
 * view reference is null, and every method then leaves the view alone.
 */
package com.brirenix.hanju.media.danmaku;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.tv.b.VideoInfo;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * The danmaku layer of a player: it shows on its view while enabled, clears it when another video
 * plays, pauses and resumes with the video, and draws what the user sends.
 */
public class DanmakuPresenter implements DanmakuController, DanmakuShowController {

    protected final Activity mActivity;
    protected final DanmakuConfig mConfig;
    /**
     * Null before bindView and after release; each method checks for it.
     */
    protected HJDanmakuView mView;
    /**
     * Gates onPlay and sendDanmaku, so a hidden layer is neither resumed nor given new danmaku;
     * onPause still suspends it.
     */
    protected boolean mEnable;

    public DanmakuPresenter(Activity activity, DanmakuConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    @Override
    public void bindView(HJDanmakuView view, boolean enable) {
        mView = view;
        setDanmakuVisible(enable);
        if (view != null) {
            // drawn in its box from now on
            view.resumeFor(true);
        }
    }

    @Override
    public HJDanmakuView getView() {
        return mView;
    }

    @Override
    public void setDanmakuVisible(boolean visible) {
        mEnable = visible;
        if (mView != null) {
            mView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onVideoChanged(VideoInfo videoInfo) {
        if (mView != null) {
            mView.removeAllDanmakus(true);
        }
    }

    @Override
    public void onPlay(long positionMs) {
        // Seeking before resuming lines the danmaku timeline up with the video position.
        if (mView != null && mEnable) {
            mView.seekTo(positionMs);
            mView.resumeFor(false);
        }
    }

    @Override
    public void onPause() {
        if (mView != null) {
            mView.suspendFor(false);
        }
    }

    @Override
    public void sendDanmaku(int type, String text, int size, int color, boolean self, long positionMs) {
        if (mView == null || !mEnable || TextUtils.isEmpty(text) || mView.getConfig() == null) {
            return;
        }
        BaseDanmaku danmaku = mView.getConfig().mDanmakuFactory.createDanmaku(
                type == DanmakuColorStore.TYPE_TOP ? BaseDanmaku.TYPE_FIX_TOP : BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        danmaku.text = text;
        float density = mView.getResources().getDisplayMetrics().density;
        // Only SIZE_BIG gives 20; any other level, SIZE_SMALL included, gives 16. The result is
        // then multiplied by density: at density 3 a big danmaku is 60 px.
        danmaku.textSize = (size == DanmakuColorStore.SIZE_BIG ? 20f : 16f) * density;
        danmaku.textColor = color;
        if (self) {
            // An opaque white border marks the user's own danmaku.
            danmaku.borderColor = 0xffffffff;
        }
        // Timed 200 ms after the view's current time, so it appears just ahead of the moment
        // already being drawn.
        danmaku.setTime(mView.getCurrentTime() + 200);
        danmaku.isLive = false;
        mView.addDanmaku(danmaku);
    }

    @Override
    public void release() {
        // Only drops the reference; the view itself is not stopped here.
        mView = null;
    }
}
