/*
 * Tests the update path. A version saved through `AppVersionManager` with a code one above the
 * running app makes `AppVersionHelper.checkUpdate` post an `ApkUpdateResult` on the default
 * EventBus. `onEvent` on this test object catches it. Running an `ApkUpdateRunnable` on that
 * result starts an ACTION_VIEW intent for the saved download address. A result with no download
 * starts nothing.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.common.config.AppVersionManager;
import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check posts a newer version from the server's configuration; the runnable opens its download. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateRunnableTest {

    /**
     * Set by `onEvent`. It stays null if nothing is posted, and then the first assert throws
     * NullPointerException.
     */
    private ApkUpdateResult posted;

    /**
     * EventBus finds this method by its annotation once the test object is registered.
     */
    @Subscribe
    public void onEvent(ApkUpdateResult result) {
        posted = result;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void newerVersionIsPostedAndRunnableOpensItsDownload() {
        String url = AppConfig.getInstance().getApiHost() + "/download/app.apk";
        // One above the running code counts as newer: for a running code of 40, 41 is saved
        // together with the name 9.9.9 and the download address.
        AppVersionManager.save(AppVersionHelper.getCurrentVersionCode() + 1, "9.9.9", url);
        EventBus.getDefault().register(this);
        try {
            // The subscriber is unregistered in `finally`, so the assert after it holds only if
            // the event was delivered before `checkUpdate` returned.
            AppVersionHelper.checkUpdate();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("9.9.9", posted.getCurrentVersion());

        // The runnable gets null as its first argument, and the started intent is then looked up
        // on the application.
        new ApkUpdateRunnable(null, posted).run();
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void resultWithoutDownloadOpensNothing() {
        // An empty result carries no download address, so no activity should start.
        new ApkUpdateRunnable(null, new ApkUpdateResult()).run();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
