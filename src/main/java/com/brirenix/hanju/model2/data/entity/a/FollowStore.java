package com.brirenix.hanju.model2.data.entity.a;

import android.text.TextUtils;

import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.network.cache.FollowStateCache;
import com.brirenix.hanju.tv_library.PrefsUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The stars the user follows, by star id, for screens that ask synchronously (task buttons, follow
 * buttons, the fans rank gap). Kept in memory and in the preference store, so it outlives the
 * process; the server's idol list (the followed stars it knows) refreshes it.
 */
public class FollowStore {

    private static final String PREF_KEY = "star_follow_ids";

    /** The follow state of stars; Java callers that hold the state object use this field. */
    public static final StarFollowState Companion = new StarFollowState();

    public static boolean isFollowed(int sid) {
        return StarFollowState.isFollowed(sid);
    }

    public static final class StarFollowState {

        private static Set<Integer> sFollowed;

        private static synchronized Set<Integer> ids() {
            if (sFollowed == null) {
                sFollowed = new LinkedHashSet<>();
                String saved = PrefsUtils.getString(PREF_KEY, "");
                if (!TextUtils.isEmpty(saved)) {
                    for (String part : saved.split(",")) {
                        try {
                            sFollowed.add(Integer.parseInt(part.trim()));
                        } catch (NumberFormatException ignored) {
                            // a damaged entry is dropped
                        }
                    }
                }
            }
            return sFollowed;
        }

        private static synchronized void persist() {
            PrefsUtils.putString(PREF_KEY, TextUtils.join(",", ids()));
            FollowStateCache.getInstance().markDirty();
        }

        public static synchronized boolean isFollowed(int sid) {
            return ids().contains(sid);
        }

        private static final Set<Integer> sViewed = new LinkedHashSet<>();

        /** A star's page was opened in this run of the app. */
        public static synchronized void recordView(int sid) {
            sViewed.add(sid);
        }

        /** A visit to a star's page counts (for the fan club's visit task) once the user follows it. */
        public static synchronized boolean needsVisitReport(int sid) {
            return sViewed.contains(sid) && ids().contains(sid);
        }

        public static boolean isFollowing(int sid) {
            return isFollowed(sid);
        }

        public boolean isStarFollowed(int sid) {
            return isFollowed(sid);
        }

        public static synchronized void setFollowed(int sid, boolean followed) {
            if (followed) {
                ids().add(sid);
            } else {
                ids().remove(sid);
            }
            persist();
        }

        public static synchronized List<Integer> getFollowedIds() {
            return new ArrayList<>(ids());
        }

        /** Marks every star of the server's idol list as followed. A null list changes nothing. */
        public static synchronized void saveIdols(List<SvrStar> idols) {
            if (idols == null) {
                return;
            }
            for (SvrStar star : idols) {
                if (star != null) {
                    ids().add(star.getSid());
                }
            }
            persist();
        }

        /**
         * Drops the follows that the server's idol list no longer holds, so the store matches the
         * server. A null list changes nothing.
         */
        public static synchronized void clearIdols(List<SvrStar> idols) {
            if (idols == null) {
                return;
            }
            Set<Integer> keep = new LinkedHashSet<>();
            for (SvrStar star : idols) {
                if (star != null) {
                    keep.add(star.getSid());
                }
            }
            ids().retainAll(keep);
            persist();
        }
    }
}
