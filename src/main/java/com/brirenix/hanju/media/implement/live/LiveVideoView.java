/*
 * Extends the gesture video view for live playback. After each resize it fits the video's aspect
 * ratio into the view's layout size and scales the "mosaic" overlay to that fitted area. The
 * overlay is shown again when play state resets, and hidden, with seeking switched off, when all
 * panels are hidden.
 */
package com.brirenix.hanju.media.implement.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirenix.tv.view.GestureVideoView;

public class LiveVideoView extends GestureVideoView {
    
    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void resize(int videoWidth, int videoHeight, boolean fullScreen) {
        super.resize(videoWidth, videoHeight, fullScreen);
        int viewHeight = getLayoutParams().height;
        int viewWidth = getLayoutParams().width;
        // Compares aspect ratios by cross-multiplying. For a 1920x1080 layout with 640x480 video,
        // 691200 < 921600, so the width shrinks to 1080*640/480 = 1440. Both video sizes act as
        // divisors, so they must be nonzero.
        if (viewHeight * videoWidth < viewWidth * videoHeight) {
            viewWidth = viewHeight * videoWidth / videoHeight;
        } else {
            viewHeight = viewWidth * videoHeight / videoWidth;
        }
        // Update mosaic
        int margin = viewHeight * 24 / 720;
        // Scales against a 1280x720 reference: a 1440x1080 fit gives margin 36, width 225 and
        // height 225/4 = 56.
        int mosaicWidth = viewWidth * 200 / 1280;
        View mosaic = viewsByKey.get("mosaic");
        if (mosaic != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mosaic.getLayoutParams();
            lp.leftMargin = margin;
            lp.topMargin = margin;
            lp.width = mosaicWidth;
            lp.height = mosaicWidth / 4;
            mosaic.setLayoutParams(lp);
        }
    }

    @Override
    public void resetPlayState(boolean playNewVideo) {
        super.resetPlayState(playNewVideo);
        if (viewsByKey.get("mosaic") != null) {
            viewsByKey.get("mosaic").setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAllPanels() {
        super.hideAllPanels();
        // Disable seek
        seekEnabled = false;
        if (viewsByKey.get("mosaic") != null) {
            viewsByKey.get("mosaic").setVisibility(View.GONE);
        }
    }
}
