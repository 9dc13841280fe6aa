/*
 * Runs the real start sequence: WelcomeActivity fetches the configuration from the shared server,
 * the test waits for ServerConfigSuccessEvent, then it builds the HanjuHomeActivity that the
 * welcome screen started and reads its update banner. The test object registers with EventBus in
 * setUp and unregisters in tearDown, recording the config event in configLoaded and any
 * ApkUpdateResult in posted. Two tests edit the server's stored config before the start, one
 * setting latestApp.versionCode to the installed code and one emptying upd_banner, so the same
 * flow covers both no-banner cases.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start fetches the server's configuration: a newer version than the installed one
 * reaches the update check and shows the home's update banner, whose click opens the download;
 * an equal version shows none, nor does a newer one whose banner text is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckFromStartTest {

    private StandInServer server;
    /**
     * Declared volatile so that a write from whichever thread posts the event is seen by the
     * polling loop.
     */
    private volatile boolean configLoaded;
    /**
     * Stays null when no update result is posted, which the equal-version test asserts.
     */
    private ApkUpdateResult posted;

    @Subscribe
    public void onEvent(ServerConfigSuccessEvent event) {
        configLoaded = true;
    }

    @Subscribe
    public void onEvent(ApkUpdateResult result) {
        posted = result;
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startShared();
        // The permission and the first-login flag are set before any test starts the welcome
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrefsUtils.putBoolean("is_first_login", false);
        // JUnit makes a new instance per test, so each registered instance starts with
        // configLoaded false and posted null.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Starts the app from its launcher screen, waits for the configuration, then opens home. */
    private View startToHomeBanner() throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Up to 100 rounds of 50 ms, about 5 s in all; each round idles the main looper so that
        // work posted back from the request can run.
        for (int i = 0; i < 100 && !configLoaded; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(configLoaded);
        // The welcome screen starts home itself, and the test builds the home activity from that
        // same Intent.
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HanjuHomeActivity.class.getName(), home.getComponent().getClassName());
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class, home).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.ll_update_banner);
    }

    @Test
    public void newerServerVersionShowsTheUpdateBanner() throws Exception {
        View banner = startToHomeBanner();
        // The posted result carries the server's newer version, code 5920 and name 5.9.2.
        assertEquals(5920, posted.getVersionCode());
        assertEquals("5.9.2", posted.getCurrentVersion());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("新版本 5.9.2 已发布，点击升级",
                ((TextView) banner.findViewById(R.id.tv_update_banner)).getText().toString());

        // The download Intent is read from the application's shadow, not from the home activity's
        // shadow.
        banner.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The expected URL is built from server.url(), so it matches the address the shared server
        // is serving on.
        assertEquals(server.url() + "/files/hanju-5.9.2.apk", opened.getDataString());
    }

    @Test
    public void equalServerVersionShowsNoBanner() throws Exception {
        JsonObject latest = server.getStore().all("config").get(0).getAsJsonObject().getAsJsonObject("latestApp");
        // With versionCode equal to the installed code, no ApkUpdateResult is posted and the
        // banner stays GONE.
        latest.addProperty("versionCode", AppVersionHelper.getCurrentVersionCode());
        View banner = startToHomeBanner();
        assertNull(posted);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void newerVersionWithoutBannerTextShowsNoBanner() throws Exception {
        JsonObject global = server.getStore().all("config").get(0).getAsJsonObject().getAsJsonObject("global");
        // An empty upd_banner still lets the update result (5920) be posted but leaves the banner
        // GONE. The banner needs both a newer version and text.
        global.addProperty("upd_banner", "");
        View banner = startToHomeBanner();
        assertEquals(5920, posted.getVersionCode());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
