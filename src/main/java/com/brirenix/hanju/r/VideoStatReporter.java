package com.brirenix.hanju.r;

import com.brirenix.tv.b.VideoInfo;

/**
 * Reports video-related analytics events. Analytics is not sent anywhere in this build: calls do
 * nothing. One shared instance, reached under the names its callers use.
 */
public class VideoStatReporter {

    public static final VideoStatReporter INSTANCE = new VideoStatReporter();

    public static final VideoStatReporter tracker = INSTANCE;

    public static final VideoStatReporter instance = INSTANCE;

    /** A danmaku keyword the user blocked while watching the video. */
    public void trackKeyword(VideoInfo videoInfo, String keyword) {
    }

    /** An action on the video: its category, name and any numbers that go with it. */
    public void trackEvent(VideoInfo videoInfo, String category, String action, int[] values) {
    }

    /** The same instance, under the name Kotlin-style callers use. */
    public static final VideoStatReporter Companion = INSTANCE;

    /** An action in the offline cache lists of one series. */
    public void report(String action, String seriesName, String seriesId) {
    }

    /** An action in the offline cache list on the given rows. */
    public void report(String action, java.util.List<com.brirenix.hanju.model.bean.CacheItem> items) {
    }

    /** An event about a series (its name and id). */
    public void reportEvent(String event, String seriesName, String seriesId) {
    }

    /** Caching was asked for: one episode, or all of them (all). */
    public void reportCacheAction(String seriesName, String seriesId, String levelName, String sourcePage, boolean all) {
    }

    /** An operation (collect, report, ...) on a video of the vertical full-screen feed. */
    public static void reportVerticalVideoOperate(com.brirenix.hanju.model.db.bean.HotVideoItem item, Integer authorUid,
                                                  java.util.List<?> tags, String action) {
    }

    /** An operation (collect, report, ...) on a short video. */
    public static void reportVideoOperate(com.brirenix.hanju.model.db.bean.HotVideoItem item, java.util.List<?> tags, String action) {
    }

    /** A short video shared to a platform. */
    public void reportVideoShare(String platform, com.brirenix.hanju.model.db.bean.HotVideoItem item, Integer authorUid,
                                 java.util.List<?> tags) {
    }

    /** An operation picked in a short video's "more" dialog. */
    public void reportVideoOperated(com.brirenix.hanju.model.db.bean.HotVideoItem item, Integer authorUid,
                                    java.util.List<?> tags, String action) {
    }

    /** A star's page was shown (analytics: reports nothing here). */
    public static void reportStarDetailShow(int starId, String starName, String source) {
    }

    /** The A/B group the search answered with for its video results. */
    public static void report(int videoAb) {
    }

    /** A user was followed (isFollow) or unfollowed from the given page. */
    public static void report(int uid, boolean isFollow, String page) {
    }

    /** Analytics of the replies loaded for a video's comment (post): does nothing. */
    public void reportCommentResult(com.brirenix.hanju.post.model.data.parse.SvrPost post, String gvid, int authorUid,
                                    java.util.List<com.brirenix.hanju.model.net.bean.VideoTag> tags,
                                    com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult result) {
    }

    /** Analytics of an action on a short video (like, comment ...): does nothing. */
    public void reportVideoEvent(com.brirenix.hanju.model.db.bean.HotVideoItem item,
                                 java.util.List<com.brirenix.hanju.model.net.bean.VideoTag> tags, String action) {
    }

    /** Analytics of a tap on an author's follow button: does nothing. */
    public void reportFollowClick(int uid, boolean follow, String page) {
    }

    /** Danmaku the user reported on the video (their ids), with the danmaku style of the player. */
    public void reportDanmaku(VideoInfo videoInfo, java.util.List<String> danmakuIds, String reason, String style) {
    }

    /** A live station was entered (station, series name and id, the page it was opened from). */
    public void reportLiveEnter(int stationId, String seriesName, String seriesId, String sourcePage) {
    }

    /** A live station was left after onTime ms. */
    public void reportLiveExit(int stationId, String seriesName, String seriesId, long onTime) {
    }

    /** An action (like, blast) on danmaku of the video (their ids), with the player's danmaku style. */
    public static void report(VideoInfo videoInfo, java.util.List<String> danmakuIds, String action, String style) {
        INSTANCE.reportDanmaku(videoInfo, danmakuIds, action, style);
    }

    /** An action in the player on the video: its category and name. */
    public static void report(VideoInfo videoInfo, String category, String action) {
    }

    /** An operation on a video of the vertical full-screen feed (as reportVerticalVideoOperate). */
    public static void reportVideoOperate(com.brirenix.hanju.model.db.bean.HotVideoItem item, Integer authorUid,
                                          java.util.List<?> tags, String action) {
        reportVerticalVideoOperate(item, authorUid, tags, action);
    }

    /** A short video shared to a platform given by its number. */
    public void reportVideoShare(Integer platform, com.brirenix.hanju.model.db.bean.HotVideoItem item, Integer authorUid,
                                 java.util.List<?> tags) {
        reportVideoShare(String.valueOf(platform), item, authorUid, tags);
    }

    /** As reportVideoShare, from the player's share buttons. */
    public void reportShare(Integer platform, com.brirenix.hanju.model.db.bean.HotVideoItem item, Integer authorUid,
                            java.util.List<?> tags) {
        reportVideoShare(platform, item, authorUid, tags);
    }

    /** How long (seconds) a short video was played on a page; complete when it played to its end. */
    public void reportPlayTime(VideoInfo videoInfo, long seconds, String sourcePage, boolean complete) {
    }

    /** The player moved to another video (auto: by itself at the end of one), the index it is at. */
    public void reportVideoSwitch(VideoInfo videoInfo, boolean auto, Integer index, String sourcePage) {
    }

    /** The collection line under a short video was tapped. */
    public void reportCutInfoClick(com.brirenix.hanju.model.db.bean.HotVideoItem item, java.util.List<?> tags, String sourcePage) {
    }
}
