package com.brirenix.hanju.media.patch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the patch the player lays over the video (a paused or pre-roll ad picture): ad
 * services are not part of this build, so it stays hidden and shows nothing.
 */
public class VideoPatchView extends FrameLayout {

    public VideoPatchView(Context context) {
        this(context, null);
    }

    public VideoPatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
