package com.brirenix.hanju.seriesRank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking screen, opened as the recommend ranking block's "more" opens it, lists the ranking. */
@RunWith(RobolectricTestRunner.class)
public class NewSeriesRankActivity2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /** Ranking 1, as the recommend ranking block's 更多 opens it. */
    private static NewSeriesRankActivity2 openRanking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSeriesRankActivity2.class);
        intent.putExtra("rid", 1);
        return Robolectric.buildActivity(NewSeriesRankActivity2.class, intent).setup().get();
    }

    @Test
    public void showsTheSeriesOfTheRanking() throws Exception {
        NewSeriesRankActivity2 activity = openRanking();
        RecyclerView list = activity.findViewById(2131298755);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    /** A row opens its series' page with the series' id, which the series pages read as a string. */
    @Test
    public void aRowOpensItsSeries() throws Exception {
        NewSeriesRankActivity2 activity = openRanking();
        RecyclerView list = activity.findViewById(2131298755);
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        list.getChildAt(0).performClick();
        // the ranking's first series, 海边的厨房
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("seriesId"));
    }
}
