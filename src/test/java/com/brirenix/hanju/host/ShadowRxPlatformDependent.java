package com.brirenix.hanju.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the system class loader for android.os.Build to learn the API level; on this
 * host that loader holds android-all, whose Build cannot initialise outside Robolectric's
 * sandbox, and the error it throws is not one RxJava catches. Skipping that look-up leaves RxJava
 * on its plain JVM settings, as when no Android classes are found.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
