package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: leaving "follow the system" shows the day/night choice; choosing night relaunches the screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassicStyleSettingActivityTest {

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
