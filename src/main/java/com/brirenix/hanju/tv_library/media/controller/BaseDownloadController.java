package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The panel that lists a series' episodes for caching. Subclasses fill the list from the video
 * the player shows (setVideoInfo) and mark each episode's cache state when the panel shows.
 */
public abstract class BaseDownloadController extends BaseMediaController {

    public BaseDownloadController(Context context) {
        super(context);
    }

    public BaseDownloadController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDownloadController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The episode playing now (its position in the list), drawn in the selected colour. */
    public void setCurrentPos(int currentPos) {
    }

    /** The series and its episodes' serial numbers (the older player gives them this way). */
    public void setData(String sid, int[] serialNos) {
    }
}
