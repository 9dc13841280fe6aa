/*
 * Tests tab switching on the home screen, whose tabs are fragments found by their container ids
 * and toggled between hidden and shown. After setup, recommend is visible while person, hot and
 * young are hidden. A tap on ll_mine shows the person fragment and hides recommend. Starting the
 * home again with tab mine, delivered to the running instance through newIntent, also brings the
 * person fragment up.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HanjuHomeActivityTest {

    @Test
    public void opensOnRecommendAndSwitchesToPersonTab() {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment recommend = fm.findFragmentById(R.id.fg_recommend);
        // The fragments are fetched once by id, so the same instances are checked again after the
        // switch.
        Fragment person = fm.findFragmentById(R.id.fg_person_center);

        assertFalse(recommend.isHidden());
        assertTrue(person.isHidden());
        assertTrue(fm.findFragmentById(R.id.fg_recommend_hot).isHidden());
        assertTrue(fm.findFragmentById(R.id.fg_recommend_young).isHidden());

        activity.findViewById(R.id.ll_mine).performClick();
        // Idling runs the fragment transaction the click committed, and it is that transaction
        // that flips the hidden flags.
        ShadowLooper.idleMainLooper();

        assertFalse(person.isHidden());
        assertTrue(recommend.isHidden());
    }

    /** A screen that starts the home again (我的关注, the task page) reaches the open home, which turns to the asked tab. */
    @Test
    public void aSecondStartReachesTheOpenHome() throws Exception {
        ActivityController<HanjuHomeActivity> controller = Robolectric.buildActivity(HanjuHomeActivity.class).setup();
        HanjuHomeActivity activity = controller.get();
        Intent again = new Intent(activity, HanjuHomeActivity.class).putExtra("tab", "mine");
        // The launch mode is read from the package manager's entry for the home's component, which
        // comes from the manifest.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(again.getComponent(), 0);
        // Android hands such a start to the open home's onNewIntent rather than opening a second home
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // newIntent hands the intent to onNewIntent on this same instance, so activity still
        // refers to the home being checked.
        controller.newIntent(again);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fg_person_center).isHidden());
    }
}
