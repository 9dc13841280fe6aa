package com.brirenix.hanju.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.Supplier;

/** Lets the app's main looper run while a test waits for what the screens show. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the supplier gives something other than null or false (at most 6 s); its last answer. */
    public static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        T value = found.get();
        for (int i = 0; i < 300 && (value == null || Boolean.FALSE.equals(value)); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            value = found.get();
        }
        return value;
    }
}
