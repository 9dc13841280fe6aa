/*
 * Follows the path from a StarHitAdapter row to StarBillsActivity. The adapter is bound to a star
 * with id 1 and popularity 1200 inside a bare host activity, and its gift-detail link is tapped.
 * The started intent is checked and then used to build the bills screen. That screen must show a
 * pager and a tab strip with two pages, the first titled with the gift-count string. It must also
 * fill the first page's list and the popularity value from the shared StandInServer.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.adapters.StarHitAdapter;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.ui.view.HackyViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The hit row's gift detail link opens the star's bills: two tabs, the gift records and the star's popularity. */
@RunWith(RobolectricTestRunner.class)
public class StarBillsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void giftDetailOpensBillsWithTwoTabs() throws Exception {
        // Robolectric records the activities started from this host instead of launching them, so
        // the intent can be read back below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarHitAdapter adapter = new StarHitAdapter();
        SvrStar star = new SvrStar();
        star.setSid(1);
        star.setPop(1200);
        adapter.setData(star, null);
        // Creates view type 0 and binds position 0, the row that shows the popularity and the
        // gift-detail link.
        StarHitAdapter.DabangViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("1200", ((TextView) holder.itemView.findViewById(R.id.star_popular_tv)).getText().toString());
        holder.itemView.findViewById(R.id.gift_detail_tv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(StarBillsActivity.class.getName(), intent.getComponent().getClassName());
        // The star id travels as the int extra star_id. Its default is -1, so a missing extra
        // fails this check.
        assertEquals(1, intent.getIntExtra("star_id", -1));

        StarBillsActivity bills = Robolectric.buildActivity(StarBillsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        HackyViewPager pager = bills.findViewById(R.id.bills_vp);
        assertEquals(2, pager.getAdapter().getCount());
        SlidingTabLayout tabs = bills.findViewById(R.id.bills_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(bills.getString(R.string.user_count_gift), tabs.getTabView(0).getText().toString());
        // the gift records and the star's popularity come from the stand-in server
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0).findViewById(R.id.star_bills_rv))
                .getAdapter().getItemCount() > 0);
        // The wait above polls until the first page's list has any row. This assertion then
        // demands more than one row.
        androidx.recyclerview.widget.RecyclerView list = pager.getChildAt(0).findViewById(R.id.star_bills_rv);
        assertTrue(list.getAdapter().getItemCount() > 1);
        // The expected 1800 differs from the 1200 given to the adapter, so the shown popularity
        // must come from the server's answer.
        assertEquals("1800", ((TextView) bills.findViewById(R.id.popular_value_tv)).getText().toString());
        // Taps the refresh control last and idles once; the test only requires that this does not
        // throw.
        bills.findViewById(R.id.star_bills_refresh_rl).performClick();
        ShadowLooper.idleMainLooper();
    }
}
