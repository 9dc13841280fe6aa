package com.brirenix.hanju.tv_library.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Work the app puts off until the home screen is up: tasks added at start-up run once, on the
 * first call to runPending().
 */
public class AppInitializer {
    private static final List<Runnable> sPending = new ArrayList<>();
    private static boolean sDone;

    public static synchronized void add(Runnable task) {
        if (sDone) {
            task.run();
        } else {
            sPending.add(task);
        }
    }

    /** Runs the deferred start-up work, once. */
    public static void runPending() {
        List<Runnable> tasks;
        synchronized (AppInitializer.class) {
            if (sDone) {
                return;
            }
            sDone = true;
            tasks = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** Whether plays of the series are counted (every series that has an id). */
    public static boolean shouldTrack(String sid) {
        return sid != null && sid.trim().length() > 0;
    }

    /** Whether the text is null, empty or only spaces. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static final String KEY_BLOCKED_SIDS = "blocked_series_sids";

    /**
     * Whether the server's settings block this series' board and sharing (its sid in the saved
     * comma-separated list).
     */
    public static boolean isBlocked(String sid) {
        if (isEmpty(sid)) {
            return false;
        }
        String blocked = com.brirenix.hanju.tv_library.PrefsUtils.getString(KEY_BLOCKED_SIDS, "");
        for (String one : blocked.split(",")) {
            if (sid.equals(one.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlockedSid(String sid) {
        return isBlocked(sid);
    }
}
