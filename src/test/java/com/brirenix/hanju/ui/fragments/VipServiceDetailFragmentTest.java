/*
 * Robolectric test that builds a PrivilegeDetailForAdapter by hand and passes it to
 * VipServiceDetailFragment.Companion.newInstance. It adds the fragment to a bare FragmentActivity
 * with commitNow and checks that the title and intro views show the values set. The sub-title is
 * set but not checked.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailForAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A VIP privilege's detail page shows the privilege it is made with. */
@RunWith(RobolectricTestRunner.class)
public class VipServiceDetailFragmentTest {

    @Test
    public void showsThePrivilege() {
        PrivilegeDetailForAdapter privilege = new PrivilegeDetailForAdapter();
        privilege.setTitle("蓝光画质");
        privilege.setSubTitle("会员专享");
        privilege.setIntro("高清画质随心看");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipServiceDetailFragment fragment = VipServiceDetailFragment.Companion.newInstance(privilege);
        // commitNow creates the fragment's view synchronously, so it can be read right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("蓝光画质", ((TextView) fragment.getView().findViewById(R.id.sv_title)).getText().toString());
        assertEquals("高清画质随心看", ((TextView) fragment.getView().findViewById(R.id.sv_intro)).getText().toString());
    }
}
