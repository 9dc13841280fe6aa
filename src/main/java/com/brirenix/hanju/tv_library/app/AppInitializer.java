package com.brirenix.hanju.tv_library.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Work the app puts off until the home screen is up: tasks added at start-up run once, on the
 * first call to c().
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
    public static void c() {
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
}
