/*
 * Robolectric tests that open the home activity, switch the recommend page to its "hanju" tab and
 * check the drama list that tab fills from the server started by StandInServer.startShared().
 * dramaList does the shared setup for both tests. It finds the fragments through
 * RecommendIndexFragment2Test.find, polls the main looper until the list's adapter holds at least
 * three items, and returns the list. row climbs from a shown text up to the view that is a direct
 * child of a RecyclerView, so a click lands on the row's own listener.
 */
package com.brirenix.hanju.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuFamineActivity;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.updateSchedule.UpdateScheduleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drama tab of the home screen's recommend page shows the server's drama blocks and series. */
@RunWith(RobolectricTestRunner.class)
public class RecommendHanjuFragment2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, because of @BeforeClass, rather than before each test.
        StandInServer.startShared();
    }

    private static RecyclerView dramaList(HanjuHomeActivity activity) throws InterruptedException {
        RecommendFragment recommend = RecommendIndexFragment2Test.find(activity, RecommendFragment.class);
        recommend.switchTab("hanju");
        // Idling the main looper runs whatever switchTab queued on it, so the tab check and the
        // fragment lookup below see the switched tab.
        shadowOf(getMainLooper()).idle();
        assertEquals("hanju", recommend.getCurrentTabType());

        RecommendHanjuFragment2 drama = RecommendIndexFragment2Test.find(activity, RecommendHanjuFragment2.class);
        assertNotNull(drama);
        RecyclerView list = drama.getView().findViewById(R.id.hanju_rv);
        // the list always holds its load-more row; the server's blocks and series come before it
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            // This runs at most 250 rounds of 20 ms, about five seconds. The sleep gives the
            // response time to arrive, and the idle runs what has been posted to the main looper.
            // If the count never reaches 3, the loop just ends and the caller's assertion fails.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return list;
    }

    /** The row (of the innermost list) that shows the text. */
    private static View row(View list, String text) {
        View view = ShownText.findAny(list, text);
        // The first RecyclerView met on the way up wins, so inside nested lists this returns the
        // row of the innermost list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void dramaTabShowsBlocksAndSeries() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecyclerView list = dramaList(activity);
        // Three items means at least two come from the server besides the load-more row.
        assertTrue(list.getAdapter().getItemCount() >= 3);
    }

    /** The category row on top leads to the famine page and to the update schedule. */
    @Test
    public void categoryRowOpensTheFaminePageAndTheSchedule() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecyclerView list = dramaList(activity);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its visible rows,
        // so row() can find their texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the screen started while opening
        }
        // Each click is followed at once by reading the next started intent, which pairs the
        // intent with that click; this only works because earlier starts were drained above.
        row(list, "拯救剧荒").performClick();
        Intent famine = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanjuFamineActivity.class.getName(), famine.getComponent().getClassName());
        row(list, "更新时间表").performClick();
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateScheduleActivity.class.getName(), schedule.getComponent().getClassName());
    }
}
