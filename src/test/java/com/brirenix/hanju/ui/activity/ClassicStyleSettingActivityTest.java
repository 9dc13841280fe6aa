package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings: leaving "follow the system" shows the day/night choice; choosing night relaunches the
 * screen. The classic series page switch follows the server's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicStyleSettingActivityTest {

    private volatile boolean configLoaded;

    @Subscribe
    public void onEvent(ServerConfigSuccessEvent event) {
        configLoaded = true;
    }

    /** Starts the app from its launcher screen and waits until the server's configuration is saved. */
    private void startApp() throws InterruptedException {
        configLoaded = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EventBus.getDefault().register(this);
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            for (int i = 0; i < 100 && !configLoaded; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(configLoaded);
    }

    /** The classic series page switch is the user's while the server's series style is not 1 (the data set's 2). */
    @Test
    public void classicSwitchFollowsTheServersStyle() throws Exception {
        StandInServer server = StandInServer.startShared();
        startApp();
        ClassicStyleSettingActivity activity = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();
        activity.findViewById(R.id.cache_switch).performClick();
        assertTrue(PrefsUtils.getBoolean("classic_series_style", false));

        // style 1 from the server locks the switch
        server.getStore().all("config").get(0).getAsJsonObject().getAsJsonObject("global").addProperty("sdstyle", 1);
        startApp();
        activity.findViewById(R.id.cache_switch).performClick();
        assertTrue(PrefsUtils.getBoolean("classic_series_style", false));
    }

    @Test
    public void followSystemOffThenNight() throws Exception {
        ClassicStyleSettingActivity activity = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();
        // following the system (the default) hides the day/night row
        assertEquals(View.GONE, activity.findViewById(R.id.day_night_mode_select_rl).getVisibility());

        activity.findViewById(R.id.day_night_mode_follow_system_iv).performClick();
        assertEquals(0, AppSettings.configHelper.getDayNightMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.day_night_mode_select_rl).getVisibility());

        activity.findViewById(R.id.night_mode_select_ll).performClick();
        assertEquals(1, AppSettings.configHelper.getDayNightMode());
        assertTrue(activity.isFinishing());
        assertEquals(ClassicStyleSettingActivity.RESULT_CODE_FOR_DAY_NIGHT, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ClassicStyleSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
