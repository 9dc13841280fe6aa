/*
 * Seeds one VideoPlayHistoryView row in Room (series 1001, episode 3, updated now) before
 * launching HanjuHomeActivity. It then reads the continue-watching tip on RecommendFragment and
 * taps it. Both the tip text and the sid and seriesNo extras of the started intent must come from
 * that row.
 */
package com.brirenix.hanju.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommend page's continue-watching tip names the series and the episode watched last. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class, for the home screen's own requests.
        StandInServer.startShared();
    }

    @Test
    public void tipShowsTheEpisodeWatchedLast() {
        VideoPlayHistoryView left = new VideoPlayHistoryView();
        left.setSid("1001");
        left.setName("春日来信");
        left.setSeriesItemId(3);
        // The current time makes this the newest history entry.
        left.setUpdateTime(System.currentTimeMillis());
        // Inserted before the activity is built; the tip is then read straight after setup, with
        // no wait.
        MyApplication.getRoomDatabase().getVideoPlayHistoryDao().insert(left);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecommendFragment recommend = RecommendIndexFragment2Test.find(activity, RecommendFragment.class);
        TextView tip = recommend.getView().findViewById(R.id.tv_history_info);
        assertEquals("继续观看《春日来信》第3集", tip.getText().toString());

        // a tap continues the series at that episode
        recommend.getView().findViewById(R.id.rl_history_info).performClick();
        shadowOf(getMainLooper()).idle();
        // The tap's intent is read without launching the series screen.
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals("1001", series.getStringExtra("sid"));
        // The episode travels as an int extra; the default 0 would mean it was missing.
        assertEquals(3, series.getIntExtra("seriesNo", 0));
    }
}
