package com.brirenix.hanju.media.adpatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the player's ad patch (an ad shown over the video before or while it plays): ad
 * services are not part of this build, so it stays hidden and shows nothing.
 */
public class AdPatchView extends FrameLayout {

    public AdPatchView(Context context) {
        this(context, null);
    }

    public AdPatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
