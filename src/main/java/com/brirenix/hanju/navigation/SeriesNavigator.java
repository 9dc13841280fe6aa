package com.brirenix.hanju.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Opens a series: which series screen the app uses (its style: 2 is the series page, anything
 * else the detail page), the intent for it, and starting it.
 */
public class SeriesNavigator {

    /**
     * The series page style: 1 while the server's style ("config_sd_style") is 1 or the classic
     * style switch ("classic_series_style") is on, else the server's style. 2 opens
     * HanjuSeriesActivity, anything else HanjuDetailActivity.
     */
    public static int getSeriesStyle() {
        int serverStyle = PrefsUtils.getInt("config_sd_style", 1);
        return PrefsUtils.getBoolean("classic_series_style", false) ? 1 : serverStyle;
    }

    /** The series page (style 2). Named, not linked, so this class builds before the screens do. */
    private static final String SERIES_PAGE = "com.brirenix.hanju.ui.activity.HanjuSeriesActivity";
    /** The detail page (any other style). */
    private static final String DETAIL_PAGE = "com.brirenix.hanju.ui.activity.HanjuDetailActivity";

    /** The young mode series page: while young mode is on, a series opens there. */
    private static final String YOUNG_MODE_PAGE = "com.brirenix.hanju.youngmode.YoungModeSeriesActivity";

    /** An intent for the series screen of the current style (the young mode page in young mode). */
    public static Intent createIntent(Context context) {
        if (com.brirenix.hanju.youngmode.helper.YoungModeHelper.isYoungMode()) {
            return new Intent().setClassName(context, YOUNG_MODE_PAGE);
        }
        return new Intent().setClassName(context, getSeriesStyle() == 2 ? SERIES_PAGE : DETAIL_PAGE);
    }

    /** Starts a series screen intent. */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the screen a play request led to, naming the page it was asked from. */
    public static void navigate(Activity activity, LoginScopeCoroutines loginScope, Intent intent,
                                DialogFragmentCenter center, VideoJumpViewModel jumpViewModel, String source) {
        if (TextUtils.isEmpty(intent.getStringExtra("source"))) {
            intent.putExtra("source", source);
        }
        start(activity, intent);
    }

    /**
     * Plays an episode of a series: builds the series screen's intent and hands it to the jump
     * view model, whose observer starts it.
     */
    public static void navigate(String sid, String name, int episode, String refer, String searchRefer,
                                String searchWord, Context context, VideoJumpViewModel jumpViewModel,
                                boolean autoPlay, String source) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context);
        intent.putExtra("seriesId", sid);
        intent.putExtra("sid", sid);
        intent.putExtra("name", name);
        intent.putExtra("seriesNo", episode);
        intent.putExtra("refer", refer);
        // the names the series screens read
        intent.putExtra("search_refer", searchRefer);
        intent.putExtra("search_word", searchWord);
        intent.putExtra("directPlay", autoPlay);
        intent.putExtra("source", source);
        if (jumpViewModel != null) {
            jumpViewModel.postJumpIntent(intent);
        } else {
            start(context, intent);
        }
    }

    public static Intent buildSeriesIntent(Context context) {
        return createIntent(context);
    }

    public static void startSeries(Context context, Intent intent) {
        start(context, intent);
    }

    public static void startSeriesActivity(Context context, Intent intent) {
        start(context, intent);
    }

    public static void handleJumpIntent(Activity activity, LoginScopeCoroutines loginScope, Intent intent,
                                        DialogFragmentCenter center, VideoJumpViewModel jumpViewModel, String source) {
        navigate(activity, loginScope, intent, center, jumpViewModel, source);
    }

    public static void jumpToSeries(String sid, String name, int episode, String refer, String searchRefer,
                                    String searchWord, Context context, VideoJumpViewModel jumpViewModel,
                                    boolean autoPlay, String source) {
        navigate(sid, name, episode, refer, searchRefer, searchWord, context, jumpViewModel, autoPlay, source);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /** Starts a series screen intent (as start). */
    public static void navigate(Context context, Intent intent) {
        start(context, intent);
    }

    /** An intent for the series screen of the current style (as createIntent). */
    public static Intent createPlayIntent(Context context) {
        return createIntent(context);
    }

    /** Starts a series screen intent (as start). */
    public static void startActivity(Context context, Intent intent) {
        start(context, intent);
    }

    /** Plays what a jump led to, checking what it needs first (as navigate). */
    public static void checkAndPlay(Activity activity, LoginScopeCoroutines loginScope, Intent intent,
                                    DialogFragmentCenter center, VideoJumpViewModel jumpViewModel, String source) {
        navigate(activity, loginScope, intent, center, jumpViewModel, source);
    }
}
