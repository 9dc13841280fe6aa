/*
 * Tests the app's start. WelcomeActivity leads to SplashActivity on first run, or to
 * HanjuHomeActivity once is_first_login is false; SplashActivity clears that flag; and a paused
 * welcome screen leads on only after 6000 ms. Each test instance registers itself on the default
 * EventBus before the test and counts two events. After the test it waits for both, so no test
 * ends while the configuration load is still pending. It then unregisters so later tests don't
 * deliver to a stale instance.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app's start: welcome screen, first-run guide pages, home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Written by the subscriber methods and read inside the waitFor condition; JUnit makes a fresh
     * instance per test, so both start false each time.
     */
    private volatile boolean configLoaded;
    private volatile boolean updatePosted;

    /**
     * The two onEvent overloads are told apart by parameter type: EventBus delivers each event to
     * the one that takes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServerConfigSuccessEvent event) {
        configLoaded = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApkUpdateResult result) {
        updatePosted = true;
    }

    @Before
    public void grantPhoneState() throws Exception {
        // Started before every test here, not once per class as in the other test classes.
        StandInServer.startShared();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Registering needs at least one @Subscribe method, which this class has in its two
        // handlers.
        EventBus.getDefault().register(this);
    }

    /**
     * The start loads the server's configuration in the background; its events reach the main
     * thread's subscribers only while this test's looper runs, so the test waits for them.
     */
    @After
    public void awaitConfiguration() throws InterruptedException {
        waitFor(() -> configLoaded && updatePosted);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null when nothing was started, which the timeout test relies on with assertNull.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunGoesToGuidePages() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs the work the welcome screen posted, so its next activity is started before
        // the check.
        shadowOf(getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void laterRunGoesHome() {
        // The check below reads the flag with a default of true, so a missing flag counts as a
        // first run.
        PrefsUtils.putBoolean("is_first_login", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(HanjuHomeActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void guidePagesClearTheFirstRunFlag() {
        // setup() alone, with no idling, is enough for the flag to be written during the lifecycle
        // calls.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(PrefsUtils.getBoolean("is_first_login", true));
    }

    @Test
    public void splashTimeoutLeadsOnAfter6000ms() {
        // Paused before the main looper runs, the splash service waits; only the 6000 ms timeout
        // can lead on.
        ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class).create().start().resume().pause();
        // At 5999 ms nothing has started yet; one more millisecond reaches 6000 and starts
        // SplashActivity, the first-run target.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertNull(nextStarted(controller.get()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(SplashActivity.class.getName(), nextStarted(controller.get()));
    }
}
