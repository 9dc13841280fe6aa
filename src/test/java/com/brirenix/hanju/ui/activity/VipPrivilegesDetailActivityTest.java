/*
 * Opens VipPrivilegesDetailActivity asking for privilege 2, waits until the server's privilege
 * pages fill the ViewPager, and checks the pages, the selected page and the matching tab list. It
 * then presses renew and reads the Intent the activity started to confirm it targets
 * VipPayActivity.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VIP privilege pages come from the server; the asked-for privilege opens; renewing opens the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class VipPrivilegesDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void opensOnTheAskedPrivilegeAndRenewOpensPay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipPrivilegesDetailActivity.class);
        // With three pages, asking for bid 2 selects pager index 1, as asserted below.
        intent.putExtra("current_bid", 2);
        VipPrivilegesDetailActivity activity = Robolectric.buildActivity(VipPrivilegesDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Up to 150 rounds of 20 ms, about 3 s, ending once an adapter exists with at least three
        // pages.
        for (int i = 0; i < 150 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 3); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        RecyclerView tabs = activity.findViewById(R.id.tab_recycler);
        // One tab per privilege page, so three tabs as well.
        assertEquals(3, tabs.getAdapter().getItemCount());

        TextView renew = activity.findViewById(R.id.renew_button);
        assertEquals(activity.getString(R.string.vip_privileges_open_now), renew.getText().toString());
        renew.performClick();
        // Robolectric records started intents without launching them, so the check reads only the
        // target class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), next.getComponent().getClassName());
    }
}
