package com.brirenix.hanju.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;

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
        StandInServer.startShared();
    }

    @Test
    public void dramaTabShowsBlocksAndSeries() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecommendFragment recommend = RecommendIndexFragment2Test.find(activity, RecommendFragment.class);
        recommend.switchTab("hanju");
        shadowOf(getMainLooper()).idle();
        assertEquals("hanju", recommend.getCurrentTabType());

        RecommendHanjuFragment2 drama = RecommendIndexFragment2Test.find(activity, RecommendHanjuFragment2.class);
        assertNotNull(drama);
        RecyclerView list = drama.getView().findViewById(R.id.hanju_rv);
        // the list always holds its load-more row; the server's blocks and series come before it
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getItemCount() >= 3);
    }
}
