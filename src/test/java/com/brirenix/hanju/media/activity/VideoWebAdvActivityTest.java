/*
 * Tests VideoWebAdvActivity, opened with a WebVideoSourceResult, an id and an episode number. In
 * the content frame, child 0 is the main ControllerVideoView and child 1 is the ad view. open()
 * gives every child a SurfaceTexture, because playback waits for a surface. The tests cover a
 * source with no ads, an ad that plays first and is then skipped, an ad with no address, and an
 * empty source that shows the error layout. The shadow media player reports every source as 60 s
 * long.
 */
package com.brirenix.hanju.media.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.tv.view.ControllerVideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The web-source player (KVideoView, with the ad view over it) as VideoBrowserActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoWebAdvActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * This must run before open(), because the players prepare their sources as soon as they get a
     * surface, and the media-info provider has to be in place by then.
     */
    @Before
    public void setUp() {
        UserSession.logout();
        // the media engine: every address plays a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * The loop casts every child of the frame, so it relies on each child being a
     * ControllerVideoView. Each one is given an 800 by 450 surface right after setup().
     */
    private static VideoWebAdvActivity open(String source, ArrayList<WebAdInfo> ads) {
        WebVideoSourceResult result = new WebVideoSourceResult();
        result.setSource(source);
        result.setAds(ads);
        Intent intent = new Intent().putExtra("result", result).putExtra("sid", "1001").putExtra("seriesNo", 2);
        VideoWebAdvActivity activity = Robolectric.buildActivity(VideoWebAdvActivity.class, intent).setup().get();
        // the device gives each player its surface
        ViewGroup root = activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            ((ControllerVideoView) frame.getChildAt(i)).onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        }
        return activity;
    }

    /**
     * Index 0 is the main player and index 1 is the ad player, following the order the tests rely
     * on.
     */
    private static ControllerVideoView view(VideoWebAdvActivity activity, int index) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        return (ControllerVideoView) ((ViewGroup) root.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void playsTheWebSourceWithoutAds() throws Exception {
        // The host comes from AppConfig, so the address points at the shared server. Passing null
        // ads means the result has no ad list.
        VideoWebAdvActivity activity = open(AppConfig.getInstance().getHost() + "/media/100102.mp4", null);
        ControllerVideoView video = view(activity, 0);
        assertEquals(View.GONE, view(activity, 1).getVisibility());
        // waitFor returns after its timeout without failing (another test uses waitFor(() ->
        // false) as a plain wait), so the following assertion is what fails if playback never
        // starts.
        waitFor(() -> video.getVideoBridge().isPlaying());
        assertTrue(video.getVideoBridge().isPlaying());
        // The seriesNo extra of 2 passed in open() shows up here as the playing video's serialNo.
        assertEquals(2, video.getVideoBridge().getCurrentVideoInfo().serialNo);
    }

    @Test
    public void adsPlayFirstAndSkippingThemPlaysTheVideo() throws Exception {
        WebAdInfo ad = new WebAdInfo();
        ad.setUrl(AppConfig.getInstance().getHost() + "/media/100101.mp4");
        ad.setDuration(15);
        ArrayList<WebAdInfo> ads = new ArrayList<>();
        ads.add(ad);
        VideoWebAdvActivity activity = open(AppConfig.getInstance().getHost() + "/media/100102.mp4", ads);
        ControllerVideoView video = view(activity, 0);
        ControllerVideoView adView = view(activity, 1);
        // The ad view is checked right after open(): with one ad that has an address, it must
        // already be visible.
        assertEquals(View.VISIBLE, adView.getVisibility());
        waitFor(() -> adView.getVideoBridge().isPlaying());
        assertTrue(adView.getVideoBridge().isPlaying());
        assertFalse(video.getVideoBridge().isPlaying());

        // The skip control is found by its label rather than by an id. findByText returns null if
        // no match is found, and the click would then throw.
        findByText(adView, "跳过广告").performClick();
        waitFor(() -> video.getVideoBridge().isPlaying());
        assertEquals(View.GONE, adView.getVisibility());
        assertTrue(video.getVideoBridge().isPlaying());
    }

    @Test
    public void adsWithoutAnAddressLeaveTheVideoToPlay() throws Exception {
        // This ad has a duration but no URL. The tests expect such an ad to be passed over, so the
        // ad view stays gone and the main video plays.
        WebAdInfo ad = new WebAdInfo();
        ad.setDuration(15);
        ArrayList<WebAdInfo> ads = new ArrayList<>();
        ads.add(ad);
        VideoWebAdvActivity activity = open(AppConfig.getInstance().getHost() + "/media/100102.mp4", ads);
        ControllerVideoView video = view(activity, 0);
        waitFor(() -> video.getVideoBridge().isPlaying());
        assertEquals(View.GONE, view(activity, 1).getVisibility());
        assertTrue(video.getVideoBridge().isPlaying());
    }

    @Test
    public void aResultWithoutSourceShowsTheErrorState() throws Exception {
        // An empty source string takes the error path, and layout_state_top inside player 0
        // becomes visible.
        VideoWebAdvActivity activity = open("", null);
        View error = view(activity, 0).findViewById(R.id.layout_state_top);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(view(activity, 0).getVideoBridge().isPlaying());
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text contains the
     * string (a substring match, not an exact one). Returns null when nothing matches.
     */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
