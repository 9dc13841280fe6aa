package com.brirenix.hanju.model.provider;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the signed-in user has liked, so every screen shows the same heart at once: short videos
 * by gvid, topics by tid, and posts and their comments by (pid, cid), where cid 0 is the post
 * itself. The screens record a like here after the server took it.
 * <p>
 * Kinds of like: {@link #TYPE_TOPIC} for topics, {@link #TYPE_POST} for posts and comments.
 */
public class LikeStateProvider {

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_POST = 2;

    private static final Set<String> sLiked = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private LikeStateProvider() {
    }

    private static String videoKey(String gvid) {
        return "v:" + gvid;
    }

    private static String topicKey(long tid) {
        return "t:" + tid;
    }

    private static String postKey(long pid, long cid) {
        return "p:" + pid + ":" + cid;
    }

    // ---------------------------------------------------------------- short videos

    public static boolean isLiked(String gvid) {
        return !TextUtils.isEmpty(gvid) && sLiked.contains(videoKey(gvid));
    }

    public static void addLike(String gvid) {
        if (!TextUtils.isEmpty(gvid)) {
            sLiked.add(videoKey(gvid));
        }
    }

    public static void removeLike(String gvid) {
        if (!TextUtils.isEmpty(gvid)) {
            sLiked.remove(videoKey(gvid));
        }
    }

    // ---------------------------------------------------------------- topics

    public static boolean isLiked(long tid) {
        return sLiked.contains(topicKey(tid));
    }

    public static boolean isLiked(int tid) {
        return isLiked((long) tid);
    }

    public static void removeLike(long tid) {
        sLiked.remove(topicKey(tid));
    }

    public static void removeLike(int tid) {
        removeLike((long) tid);
    }

    /** Records a like of the kind: a topic (id is its tid) or a post or comment (id is the pid). */
    public static void addLike(long id, int type, long cid) {
        if (type == TYPE_TOPIC) {
            sLiked.add(topicKey(id));
        } else {
            sLiked.add(postKey(id, cid));
        }
    }

    public static void addLike(int id, int type, long cid) {
        addLike((long) id, type, cid);
    }

    // ---------------------------------------------------------------- posts and comments

    public static boolean isLiked(long pid, long cid) {
        return sLiked.contains(postKey(pid, cid));
    }

    public static boolean isCommentLiked(long pid, long cid) {
        return isLiked(pid, cid);
    }

    /** Records the like the server took for a post (cid 0) or one of its comments. */
    public static void updateLike(long pid, int type, long cid) {
        addLike(pid, type, cid);
    }

    /** Records that the like of a post (cid 0) or one of its comments was taken back. */
    public static void updateLike(long pid, long cid) {
        sLiked.remove(postKey(pid, cid));
    }
}
