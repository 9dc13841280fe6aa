package com.brirenix.hanju.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model2.data.bean.FeedItem;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives a playing video on a screen the first chance at back and other keys: a player registers
 * its handler for its activity while it plays and removes it when it stops.
 */
public class VideoBackHandler {

    public interface Handler {
        /** True when the player consumed back (left fullscreen, closed a panel...). */
        boolean onBackPressed();

        /** True when the player consumed the key press (volume keys...). */
        boolean onKeyDown(int keyCode);

        void onKeyUp();
    }

    private static final Map<Activity, Handler> sHandlers = new WeakHashMap<>();

    public static void register(Activity activity, Handler handler) {
        sHandlers.put(activity, handler);
    }

    public static void unregister(Activity activity) {
        sHandlers.remove(activity);
    }

    /** Back: true when this screen's player consumed it. */
    public static boolean handleBackPressed(Activity activity) {
        Handler handler = sHandlers.get(activity);
        return handler != null && handler.onBackPressed();
    }

    /** A key press: true when this screen's player consumed it. */
    public static boolean handleKeyDown(Activity activity, int keyCode) {
        Handler handler = sHandlers.get(activity);
        return handler != null && handler.onKeyDown(keyCode);
    }

    /** A key release, forwarded to this screen's player. */
    public static void handleKeyUp(Activity activity) {
        Handler handler = sHandlers.get(activity);
        if (handler != null) {
            handler.onKeyUp();
        }
    }

    /** Back (as handleBackPressed). */
    public static boolean handle(Activity activity) {
        return handleBackPressed(activity);
    }

    /** A key press (as handleKeyDown). */
    public static boolean handleKey(Activity activity, int keyCode) {
        return handleKeyDown(activity, keyCode);
    }

    /** A key release (as handleKeyUp). */
    public static void release(Activity activity) {
        handleKeyUp(activity);
    }

    /** Back (as handleBackPressed). */
    public static boolean handleBack(Activity activity) {
        return handleBackPressed(activity);
    }

    /** Back (as handleBackPressed). */
    public static boolean handleBackPress(Activity activity) {
        return handleBackPressed(activity);
    }

    /**
     * Opens the topic of a feed row tapped in a list that may be playing its video (source: the
     * list's name; fromSquare: the topic square, whose player the topic screen resumes and pauses
     * through SquareStateProvider, so player keeps its state here). Extras, when given, go along.
     */
    public static void open(FragmentActivity activity, FeedItem item, Bundle extras, String source,
                            boolean fromSquare, TopicVideoPlayUtil player) {
        if (activity == null || item == null) {
            return;
        }
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("tid", item.getTid());
        intent.putExtra("src", item.getFromPage());
        intent.putExtra("isAnnouncement", item.isAnnouncement());
        intent.putExtra("isTop", item.isTop());
        intent.putExtra("postTop", item.isShowKeyboard());
        intent.putExtra(TopicDetailActivity.SOURCE_KEY, source);
        intent.putExtra("from_square", fromSquare);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
