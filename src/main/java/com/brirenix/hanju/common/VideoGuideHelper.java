package com.brirenix.hanju.common;

import android.view.View;

import com.brirenix.hanju.media.view.VideoGuideView;
import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Shows the player's gesture guide once: the first time the video pauses in the full player
 * (display mode 1). Other modes leave it hidden.
 */
public final class VideoGuideHelper {

    public static final VideoGuideHelper INSTANCE = new VideoGuideHelper();

    static final String PREF_GUIDE_SHOWN = "video_gesture_guide_shown";

    private VideoGuideHelper() {
    }

    /**
     * @param videoView the player the guide lies over
     * @param guideView the guide, null when the player has none
     * @param displayMode the player's display mode; the guide shows in mode 1
     */
    public void showGuide(View videoView, VideoGuideView guideView, int displayMode) {
        if (guideView == null) {
            return;
        }
        if (displayMode != 1 || PrefsUtils.getBoolean(PREF_GUIDE_SHOWN, false)) {
            guideView.hide();
            return;
        }
        PrefsUtils.putBoolean(PREF_GUIDE_SHOWN, true);
        guideView.show();
    }
}
