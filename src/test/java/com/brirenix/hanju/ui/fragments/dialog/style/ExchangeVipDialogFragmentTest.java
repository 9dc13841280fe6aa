/*
 * Robolectric test of the VIP exchange dialog on TaskActivity, run logged in as user 501.
 * exchangeProduct is called with a hand-built SvrProductBean priced 100 and named "月卡". After the
 * main looper idles, the dialog is found using its class name as the tag. The test checks the
 * content text built from price and name, and the confirm text. It then clicks cancel and checks
 * that the dialog is gone, gave no result and left the activity running.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.point.TaskActivity;
import com.brirenix.hanju.model2.data.parse.SvrProductBean;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The point page's VIP exchange dialog: it shows the product's price and the ad-exchange button; cancel closes it, exchanging nothing. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeVipDialogFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsTheExchangeAndCancelClosesIt() {
        UserSession.saveLogin("501", "token-501", true);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        SvrProductBean product = new SvrProductBean();
        product.setPid("vip_month");
        product.setName("月卡");
        product.setPrice(100);
        product.setRequirement(1);
        activity.exchangeProduct(product);
        // Idling runs what exchangeProduct queued, so the dialog is attached before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        ExchangeVipDialogFragment dialog = (ExchangeVipDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ExchangeVipDialogFragment.class.getName());
        // The expected text holds the price 100 and the name "月卡" set on the product above.
        assertEquals("你将花费100积分兑换月卡",
                ((TextView) dialog.getView().findViewById(R.id.exchange_vip_content_tv)).getText().toString());
        assertEquals(activity.getString(R.string.app_str_goto_exchange),
                ((TextView) dialog.getView().findViewById(R.id.exchange_vip_confirm_tv)).getText().toString());

        dialog.getView().findViewById(R.id.exchange_vip_cancel_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup by tag means the dialog was removed from the fragment manager, not merely
        // hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ExchangeVipDialogFragment.class.getName()));
        assertNull(dialog.getResultFromFrag());
        assertFalse(activity.isFinishing());
    }
}
