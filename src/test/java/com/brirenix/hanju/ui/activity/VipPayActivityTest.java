/*
 * Starts the shared server, opens VipPayActivity with origin_from set to cache, and waits for the
 * product list nested inside the page list to appear. It checks the product count, presses buy,
 * and checks that the activity, VipUtils and the state text all report the purchase as unpaid.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The VIP page lists the server's VIP products; a purchase through the payment service ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void listsProductsAndAPurchaseStaysUnpaid() throws Exception {
        Intent intent = new Intent().putExtra("origin_from", "cache");
        ActivityController<VipPayActivity> controller = Robolectric.buildActivity(VipPayActivity.class, intent)
                .setup().visible();
        VipPayActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.vip_pay_rv);
        RecyclerView products = null;
        // Up to 250 rounds of 20 ms, about 5 s: each sleeps so the server reply can arrive, idles
        // the main looper to deliver it, and lays out again so the nested list can be created. If
        // it never appears, products stays null and the next line throws.
        for (int i = 0; i < 250 && products == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1800);
            products = list.findViewById(R.id.package_recycler);
        }
        // The inner list is laid out at 1080×400 before its products are counted.
        products.measure(0, 0);
        products.layout(0, 0, 1080, 400);
        // the VIP products of the server's data (a month card and a year card)
        assertEquals(2, products.getAdapter().getItemCount());

        activity.findViewById(R.id.vip_pay_buy_tv).performClick();
        // Idling runs whatever the click posted to the main thread before the unpaid checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isPaid());
        // The static VIP check shows that the failed purchase granted no VIP status anywhere in
        // the app.
        assertFalse(VipUtils.isVip());
        assertEquals(activity.getString(R.string.vip_pay_unpaid),
                ((TextView) activity.findViewById(R.id.vip_pay_state_tv)).getText().toString());
    }
}
