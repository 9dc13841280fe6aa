/*
 * Opens PaymentRealResultActivity with a trade number and pay channel code, and checks that it
 * starts with the in-progress title. It then runs the main looper forward until a toast appears.
 * The test expects the pay-timeout toast, with the in-progress layout still shown and the success
 * layout gone.
 */
package com.brirenix.hanju.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The payment result screen asks the server for the order; an order left unpaid (payment never
 * completes here) ends, after the retries, in the pay timeout message with the query page kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRealResultActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void unpaidOrderEndsInPayTimeout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentRealResultActivity.class);
        intent.putExtra("product_trade_number", "T202612150001");
        intent.putExtra("pay_channel_code", 1001);
        PaymentRealResultActivity activity = Robolectric.buildActivity(PaymentRealResultActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.vip_result_title);
        assertEquals(activity.getString(R.string.payment_result_doing_title), title.getText().toString());

        // Up to 300 rounds, each sleeping 20 ms of real time for replies and moving the looper
        // clock 100 ms so delayed retries run. That allows up to 30 s of looper time. The loop
        // stops at the first toast, whatever its text.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails if no toast came (null) or if the first toast was a different message.
        assertEquals(activity.getString(R.string.payment_result_pay_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_doing_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_success_rl).getVisibility());
    }
}
