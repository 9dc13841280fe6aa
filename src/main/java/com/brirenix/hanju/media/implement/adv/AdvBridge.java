package com.brirenix.hanju.media.implement.adv;

import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.config.VideoConfig;

/**
 * Plays a playlist of ads in the ad view, one after the other; the skip label ends them, the
 * details label opens the ad's page. When the last ad ends (or one fails), the complete listener
 * hears it and the main video takes over.
 */
public class AdvBridge extends VideoBridge<AdvPlaylist> {

    /** The ads are over. */
    public interface CompleteListener {
        void onComplete();
    }

    private final AdvVideoView advView;
    private AdvCallback advCallback;
    private CompleteListener completeListener;
    private boolean finished;

    public AdvBridge(AdvPlaylist playlist, AdvVideoView view, VideoConfig config) {
        super(playlist, view, config);
        this.advView = view;
        view.setAdvControlListener(new AdvVideoView.AdvControlListener() {
            @Override
            public void onSkipAd() {
                finish();
            }

            @Override
            public void onViewDetails() {
                if (advCallback != null) {
                    advCallback.onViewDetails(advView.getContext());
                }
            }
        });
    }

    public void setAdvCallback(AdvCallback advCallback) {
        this.advCallback = advCallback;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void onSourceReady(VideoInfo info) {
        if (advCallback != null) {
            advCallback.onAdShown(mParser.getCurrentAd());
        }
        super.onSourceReady(info);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (!mParser.next()) {
            finish();
        }
    }

    @Override
    public void onPlayError(int what, String msg) {
        // a failed ad never holds the video back
        super.onPlayError(what, msg);
        finish();
    }

    @Override
    protected void getProgressAndSetVideoView() {
        super.getProgressAndSetVideoView();
        if (mManager != null && mPrepared) {
            int left = Math.max(0, getDuration() - getCurrentPosition()) / 1000;
            advView.setLeftTime(left + mParser.getRemainingSeconds());
        }
    }

    /** Stops the ads: the player goes, nothing more plays here. */
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        destroyMediaPlayer();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }
}
