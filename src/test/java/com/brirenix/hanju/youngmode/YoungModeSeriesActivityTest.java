/*
 * Covers YoungModeSeriesActivity, where young mode routes series links. The first test turns young
 * mode on and checks that SeriesNavigator resolves to this activity. It waits for the series name
 * from the StandInServer and lays out the info list by hand to read its first card and forecast
 * section. Last, it taps the preview play button until a SeriesPlayFragment fills the video
 * container. The second test opens the page with no series id. The @After hook turns young mode
 * off so the setting does not carry into later tests.
 */
package com.brirenix.hanju.youngmode;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** In young mode a series opens the young mode series page: the series and its info from the server. */
@RunWith(RobolectricTestRunner.class)
public class YoungModeSeriesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @After
    public void leaveYoungMode() {
        YoungModeHelper.setYoungMode(false);
    }

    @Test
    public void showsTheSeriesWithItsInfoAndPlaysIt() throws Exception {
        // Every data source the player opens reports a 60000 ms duration and no preparation delay,
        // so playback can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        YoungModeHelper.setYoungMode(true);
        Intent intent = SeriesNavigator.createIntent(RuntimeEnvironment.getApplication()).putExtra("seriesId", "1001");
        // The intent is built while young mode is on, so this proves the navigator picks the
        // young-mode page.
        assertEquals(YoungModeSeriesActivity.class.getName(), intent.getComponent().getClassName());

        YoungModeSeriesActivity activity = Robolectric.buildActivity(YoungModeSeriesActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.series_tv);
        // Waits for the name to arrive from the server; the assert after it reports a mismatch if
        // the wait ran out.
        waitFor(() -> "春日来信".contentEquals(name.getText()));
        assertEquals("春日来信", name.getText().toString());

        Fragment info = activity.getSupportFragmentManager().findFragmentById(R.id.series_info_container);
        assertTrue(info instanceof YoungModeSeriesInfoFragment);
        RecyclerView list = info.getView().findViewById(R.id.series_info_rv);
        // A RecyclerView has no children until measured and laid out; measure(0, 0) passes
        // unspecified specs and layout gives a 1080 by 1920 box so rows bind.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.series_rank_name_tv);
        assertEquals("春日来信", title.getText().toString());
        TextView update = list.getChildAt(0).findViewById(R.id.young_series_update_info_tv);
        assertEquals("4集全", update.getText().toString());
        // the series' forecast video shows in its section
        TextView forecast = null;
        // Looks through the bound rows for the section titled 官方预告 and reads the first video title
        // in its nested list; if no such row is bound, forecast stays null and the assert below
        // throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView section = list.getChildAt(i).findViewById(R.id.series_section_title_tv);
            if (section != null && "官方预告".contentEquals(section.getText())) {
                RecyclerView videos = list.getChildAt(i).findViewById(R.id.series_section_video_rv);
                forecast = videos.getChildAt(0).findViewById(R.id.series_video_title_tv);
            }
        }
        assertEquals("《春日来信》雨中读信名场面", forecast.getText().toString());

        // the preview's play button asks where to play; the series' player takes the header
        activity.findViewById(R.id.series_preview_play_iv).performClick();
        // Polled for, since the fragment switch may be posted rather than done inside the click.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.video_container) instanceof SeriesPlayFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.video_container) instanceof SeriesPlayFragment);
    }

    @Test
    public void noSeriesIdIsToldAndNothingLoads() {
        // Without a seriesId extra the page toasts and finishes itself during setup.
        YoungModeSeriesActivity activity = Robolectric.buildActivity(YoungModeSeriesActivity.class, new Intent()).setup().get();
        assertEquals("无效的剧集", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
