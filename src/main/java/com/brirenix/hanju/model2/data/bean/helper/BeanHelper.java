package com.brirenix.hanju.model2.data.bean.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Small readings and actions on the server's beans that several screens share.
 */
public class BeanHelper {

    /** The short-video screen that plays a video by its gvid. */
    static final String SHORT_VIDEO_SCREEN = "com.brirenix.hanju.media.activity.VideoShortTopPlayActivity";

    /** The segment index a qid (the fragNo of the segment on now) names; -1 when it names none. */
    public static int qidToIndex(String qid) {
        if (TextUtils.isEmpty(qid)) {
            return -1;
        }
        try {
            return Integer.parseInt(qid.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Plays an early-access segment: the short-video screen opens its video (gvid), told where it
     * was opened from (source). A segment without a video does nothing.
     */
    public static void playSegment(Activity activity, SvrQxkSegment segment, String source,
                                   DialogFragmentCenter dialogCenter, LoginScopeCoroutines loginCoroutines) {
        if (activity == null || segment == null || TextUtils.isEmpty(segment.getGvid())) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, SHORT_VIDEO_SCREEN);
        intent.putExtra("gvid", segment.getGvid());
        intent.putExtra("from", source);
        intent.putExtra("play_source_page", "直播抢先看");
        activity.startActivity(intent);
    }
}
