/*
 * Opens RecommendHanjuActivity with the shared StandInServer running and checks that
 * recommend_hanju_fragment holds a RecommendHanjuFragment. It then waits for the grid to hold
 * three series and lays the grid out so its cells exist. Finally it reads the first cell's name
 * and checks that the back row closes the page.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drama recommend screen hosts RecommendHanjuFragment: its grid shows the server's drama series; back closes. */
@RunWith(RobolectricTestRunner.class)
public class RecommendHanjuActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void gridShowsTheDramaSeriesAndBackCloses() throws Exception {
        RecommendHanjuActivity activity = Robolectric.buildActivity(RecommendHanjuActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.recommend_hanju_fragment)
                instanceof RecommendHanjuFragment);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // the data set's three drama series (category 1), best ranked first; not the variety show
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // The wait above checks the adapter only as part of a condition, so its presence is
        // asserted separately here.
        assertNotNull(grid.getAdapter());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Exact specs of 1080 by 3000 give the grid room to create its cells; child 0 is then the
        // cell at the first adapter position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        TextView first = grid.getChildAt(0).findViewById(R.id.series_name);
        // Checking the first name tests the order as well as the content, since the best-ranked
        // series must come first.
        assertEquals("春日来信", first.getText().toString());

        activity.findViewById(R.id.back_rl).performClick();
        // Back finishes the page within the click, with nothing to wait for.
        assertTrue(activity.isFinishing());
    }
}
