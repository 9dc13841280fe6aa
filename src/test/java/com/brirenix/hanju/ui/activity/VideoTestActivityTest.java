/*
 * Opens VideoTestActivity with a String series id and an episode number under Robolectric in
 * landscape. Before each test the session is logged out, every media source is a one-minute video
 * and the network is connected Wi-Fi. One test follows the title and the player's state through
 * playback, a pause from the bottom bar and a switch to another episode picked in the
 * SmallVideoView. The other opens an id the server lacks and expects the error state with the
 * state controller shown. Each waitFor is followed by asserts that repeat its condition, so a wait
 * that times out still fails.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media.SmallVideoView;
import com.brirenix.hanju.media2.VideoPlayerController;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The older series player (SmallVideoView and its controllers) opened with a series id and an episode number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoTestActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned server is not kept: these tests check only the screen, never the server's
        // store.
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        // Each test starts logged out, whatever session an earlier test saved.
        UserSession.saveLogin("", "", false);
        // the media engine: every address plays a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity queries see a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the activity through setup() and returns it resumed; the number is the episode itself,
     * so 2 plays episode 2's title.
     */
    private static VideoTestActivity open(String sid, int seriesNo) {
        Intent intent = new Intent().putExtra("sid", sid).putExtra("seriesNo", seriesNo);
        return Robolectric.buildActivity(VideoTestActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheEpisodeAskedForPausesAndSwitchesEpisodes() throws Exception {
        VideoTestActivity activity = open("1001", 2);
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        // Both conditions must hold, because the title alone doesn't show the player has started.
        waitFor(() -> "春日来信第2集".contentEquals(title.getText())
                && activity.player.getState() == VideoPlayerController.STATE_PLAYING);
        assertEquals("春日来信第2集", title.getText().toString());
        assertEquals(VideoPlayerController.STATE_PLAYING, activity.player.getState());

        // the bottom bar's play/pause button pauses the episode
        activity.findViewById(R.id.small_video_layout_start_pause_rl).performClick();
        // Checked with no wait: the click changes the player's state before performClick returns.
        assertEquals(VideoPlayerController.STATE_PAUSED, activity.player.getState());

        // the episode list's pick (third of the series' four episodes) plays it
        SmallVideoView view = activity.findViewById(R.id.my_small_video_view);
        // Position 2 is zero-based: it plays episode 3, as the title and getSeriesNo asserts show.
        view.onVideoSelected(2);
        waitFor(() -> "春日来信第3集".contentEquals(title.getText()));
        assertEquals("春日来信第3集", title.getText().toString());
        assertEquals(3, activity.player.getSeriesNo());
    }

    @Test
    public void unknownSeriesShowsTheErrorState() throws Exception {
        VideoTestActivity activity = open("no-such-series", 1);
        // The id matches no series, so the player ends in STATE_ERROR rather than playing.
        waitFor(() -> activity.player.getState() == VideoPlayerController.STATE_ERROR);
        assertEquals(VideoPlayerController.STATE_ERROR, activity.player.getState());
        View loading = activity.findViewById(R.id.small_video_state_controller);
        // The state controller view, held in a variable named loading, stays visible while the
        // error shows.
        assertTrue(loading.getVisibility() == View.VISIBLE);
    }
}
