package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The panel that lists a series' episodes to pick the one to play. Subclasses fill the list from
 * the video the player shows (setVideoInfo); a pick goes to the player.
 */
public abstract class BaseSelectVideoController extends BaseMediaController {

    /** The series whose episodes are listed (the older player sets it). */
    protected String sid;

    public BaseSelectVideoController(Context context) {
        super(context);
    }

    public BaseSelectVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSelectVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** The episode playing now (its position in the list). */
    public void setFocusItem(int focusItem) {
    }

    /** The unit episodes are counted in ("集", or "期" for shows). */
    public String getVideoUnit() {
        return "";
    }

    /** Per episode: 0 plain, 1 new, 2 not playable. */
    public void setNumberList(int[] numbers) {
    }

    /** The episodes' serial numbers. */
    public void setSeriesNoList(int[] seriesNos) {
    }
}
