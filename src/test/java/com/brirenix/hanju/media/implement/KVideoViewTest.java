/*
 * Tests KVideoView as VideoViewFactory.createVideoView builds it inside a bare FragmentActivity.
 * play() wraps the view in a VideoBridge with a SeriesVideoParser for a series id and episode,
 * starts the bridge and then hands the view a surface. The tests read state views by id: loading
 * shown before playback and hidden once playing, the completion layout after stopPlayback, and the
 * error layout for series 9999. Two tests skip the bridge. One feeds a VideoInfo and an error and
 * checks that the login button reports 1003 through the listener; the other switches display modes
 * and checks which controller's views are attached.
 */
package com.brirenix.hanju.media.implement;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.media2.SeriesVideoParser;
import com.brirenix.hanju.media2.VideoIdentity;
import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.callback.PlayerCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The older full player (KVideoView) as the app builds it (VideoViewFactory.createVideoView) plays
 * a series episode from the server; its state controller shows the loading state and the end.
 */
@RunWith(RobolectricTestRunner.class)
public class KVideoViewTest {

    /**
     * Replaced by every play call and every test that builds its own view; there is no teardown.
     */
    private KVideoView videoView;
    /**
     * Set only by play; the tests that skip play leave it unused.
     */
    private VideoBridge<SeriesVideoParser> bridge;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        // Signed out, so the login-dependent views below see no user.
        UserSession.logout();
        // the media engine: every address plays a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * The bridge is started before the surface is given, so playback cannot begin until
     * onSurfaceTextureAvailable is called.
     */
    private void play(String sid, int seriesNo) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        videoView = VideoViewFactory.createVideoView(activity);
        activity.setContentView(videoView);
        bridge = new VideoBridge<>(videoView,
                new SeriesVideoParser(new VideoSource(new VideoIdentity(sid, seriesNo), null), null));
        bridge.start();
        // the device gives the player its surface
        videoView.onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
    }

    @Test
    public void playsTheEpisodeAndItsStateControllerShowsLoadingAndTheEnd() throws Exception {
        play("1001", 2);
        View loading = videoView.findViewById(R.id.layout_state_loading);
        // Read right after play, before the bridge reports playing: the loading state must already
        // be shown.
        assertEquals(View.VISIBLE, loading.getVisibility());

        waitFor(() -> bridge.isPlaying());
        assertTrue(bridge.isPlaying());
        // 春日来信 and episode 2 are what the shared server returns for series 1001, episode 2.
        assertEquals("春日来信", bridge.getCurrentVideoInfo().seriesName);
        assertEquals(2, bridge.getCurrentVideoInfo().serialNo);
        // playing: the loading state is hidden
        assertEquals(View.GONE, loading.getVisibility());

        // stopped: the state controller shows its end view (the series' completion layouts)
        videoView.stopPlayback();
        // Checked right after stopPlayback with no waiting, so the completion layout must be shown
        // synchronously.
        View complete = videoView.findViewById(R.id.layout_video_complete_complex);
        assertEquals(View.VISIBLE, complete.getVisibility());
    }

    @Test
    public void aSeriesTheServerDoesNotKnowShowsTheErrorState() throws Exception {
        // 9999 is a series id the server does not know.
        play("9999", 1);
        View errorLayout = videoView.findViewById(R.id.layout_state_top);
        // The error comes back only after the request, so the test polls until the error layout is
        // shown.
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, errorLayout.getVisibility());
        assertTrue(!bridge.isPlaying());
    }

    @Test
    public void anErrorThatNeedsLoginAsksToLogInAndItsButtonAsksForLogin() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        videoView = VideoViewFactory.createVideoView(activity);
        activity.setContentView(videoView);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals, but it must still write the value.
        final int[] asked = {0};
        // Only onDefinitionChanged is overridden; the login request arrives through it, and its
        // definition argument is recorded.
        PlayerCallback listener = new PlayerCallback() {
            @Override
            public void onDefinitionChanged(int definition, Bundle extra) {
                asked[0] = definition;
            }
        };
        videoView.setListener(listener);
        VideoInfo info = new VideoInfo();
        info.source = "web";
        info.name = "春日来信";
        info.count = 4;
        info.sid = "1001";
        info.seriesId = "1001";
        info.title = "春日来信";
        // One episode: serialNos and episodeNames each have a single entry.
        info.serialNos = new int[]{1};
        info.episodeNames = new String[]{"第1集"};
        // This extra is what makes the error view offer login, whose text is checked below.
        info.extras.putBoolean("extra_login_retry", true);
        videoView.initVideoInfo(info);

        // Error code 1 with a message, shown directly on the view without any playback.
        videoView.showErrorMessage(1, "播放失败");
        TextView login = videoView.findViewById(R.id.text_error_login_now);
        assertEquals("登录后观看", login.getText().toString());
        login.performClick();
        // not logged in: the player asks for the login screen (1003)
        assertEquals(1003, asked[0]);
    }

    @Test
    public void displayModeSwitchesBetweenTheFullAndTheSmallControllers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        videoView = VideoViewFactory.createVideoView(activity);
        activity.setContentView(videoView);
        // The default display mode has the login text of the full controller attached.
        assertNotNull(videoView.findViewById(R.id.text_error_login_now));

        // Mode 0 swaps in the small controller: its play button appears and the full controller's
        // login text is detached.
        videoView.setDisplayMode(0);
        assertNotNull(videoView.findViewById(R.id.image_player_play));
        assertNull(videoView.findViewById(R.id.text_error_login_now));

        videoView.setDisplayMode(1);
        assertNotNull(videoView.findViewById(R.id.text_error_login_now));
        assertNull(videoView.findViewById(R.id.image_player_play));
    }
}
