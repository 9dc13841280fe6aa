package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen player opened with a series id and an episode number (as the cache list opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoPoiActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        UserSession.saveLogin("", "", false);
        // the media engine: every address plays a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    static VideoPoiActivity open(String sid, int seriesNo) {
        Intent intent = new Intent().putExtra("sid", sid).putExtra("seriesNo", seriesNo);
        return Robolectric.buildActivity(VideoPoiActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheEpisodeAskedForAndSwitchesEpisodes() throws Exception {
        VideoPoiActivity activity = open("1001", 2);
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        waitFor(() -> "春日来信第2集".contentEquals(title.getText()));
        assertEquals("春日来信第2集", title.getText().toString());

        // the episode list holds the series' four episodes; picking the third plays it
        RecyclerView list = activity.findViewById(R.id.video_select_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "春日来信第3集".contentEquals(title.getText()));
        assertEquals("春日来信第3集", title.getText().toString());
    }

    @Test
    public void unknownSeriesShowsTheErrorView() throws Exception {
        VideoPoiActivity activity = open("no-such-series", 1);
        View error = activity.findViewById(R.id.small_video_layout_error_rl);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.small_video_layout_error_info_tv)).getText().toString()
                .endsWith("10002"));
    }
}
