package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HanjuHomeActivityTest {

    @Test
    public void opensOnRecommendAndSwitchesToPersonTab() {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment recommend = fm.findFragmentById(R.id.fg_recommend);
        Fragment person = fm.findFragmentById(R.id.fg_person_center);

        assertFalse(recommend.isHidden());
        assertTrue(person.isHidden());
        assertTrue(fm.findFragmentById(R.id.fg_recommend_hot).isHidden());
        assertTrue(fm.findFragmentById(R.id.fg_recommend_young).isHidden());

        activity.findViewById(R.id.ll_mine).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(person.isHidden());
        assertTrue(recommend.isHidden());
    }
}
