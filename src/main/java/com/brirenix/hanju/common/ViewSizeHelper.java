package com.brirenix.hanju.common;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fits a player bar to the video: the bar takes the video view's width (the video may be
 * narrower than the screen); its own height stays. Sizes of 0 or less leave the bar as it is.
 */
public final class ViewSizeHelper {

    public static final ViewSizeHelper INSTANCE = new ViewSizeHelper();

    private ViewSizeHelper() {
    }

    public void resize(View view, int videoViewWidth, int videoViewHeight) {
        resizeView(view, videoViewWidth, videoViewHeight);
    }

    public static void resizeView(View view, int videoViewWidth, int videoViewHeight) {
        if (view == null || videoViewWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = videoViewWidth;
        view.setLayoutParams(lp);
    }
}
