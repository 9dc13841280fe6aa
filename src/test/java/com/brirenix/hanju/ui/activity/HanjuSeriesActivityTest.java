package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The series screen opened with a series id, as the home screen's navigator opens it. */
@RunWith(RobolectricTestRunner.class)
public class HanjuSeriesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsTheSeriesAndPlaysItFromThePreview() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HanjuSeriesActivity.class)
                .putExtra("seriesId", "1001");
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.series_text);
        waitFor(() -> "春日来信".contentEquals(name.getText()));
        assertEquals("春日来信", name.getText().toString());

        // the preview's play button asks where to play; the series' player takes the header
        activity.findViewById(R.id.series_preview_play_iv).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container) instanceof SeriesPlayFragment);
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container);
        assertTrue(player instanceof SeriesPlayFragment);
    }

    @Test
    public void noSeriesIdIsToldAndNothingLoads() {
        Robolectric.buildActivity(HanjuSeriesActivity.class, new Intent()).setup();
        assertEquals("无效的剧集", ShadowToast.getTextOfLatestToast());
    }
}
