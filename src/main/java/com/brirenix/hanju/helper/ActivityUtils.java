package com.brirenix.hanju.helper;

import android.app.Activity;
import android.view.View;

import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.tv.view.BaseVideoView;

/**
 * Ties views of a full-screen player to the activity that shows them.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The view takes the activity's full width and its parent's height. */
    public static void fitToActivity(View view, Activity activity) {
        ImageSizer.fitToActivity(view, activity);
    }

    /** The player view follows the activity's lifecycle and fills its width. */
    public static void bindVideoView(BaseVideoView videoView, Activity activity) {
        if (videoView == null || activity == null) {
            return;
        }
        videoView.setLifecycleOwnerFromContext(activity);
        fitToActivity(videoView, activity);
    }
}
