/*
 * Opens VipAutoPayActivity with an empty Intent, lays out its list by hand and checks that the
 * list has a single row whose text1 holds the empty-list string.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The auto-renew page opens with its list: no payment service signed a renewal, so one row says there is none. */
@RunWith(RobolectricTestRunner.class)
public class VipAutoPayActivityTest {

    @Test
    public void showsNoAutoRenewal() {
        VipAutoPayActivity activity = Robolectric.buildActivity(VipAutoPayActivity.class, new Intent())
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.auto_pay_recycler);
        // Both measure specs are 0, that is UNSPECIFIED; laying out into 1080×1800 makes the list
        // bind row 0, so its view holder is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row's text lives in the platform's android.R.id.text1 view, not an app id.
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1);
        assertEquals(activity.getString(R.string.vip_auto_pay_empty), row.getText().toString());
    }
}
