/*
 * Plays a one-minute clip from the shared server in VideoWebAdvActivity, laid out in landscape,
 * and drives two controls of its full-screen ControllerVideoView. setUp builds the activity and
 * gives the video view a surface. It then waits until the video bridge reports playing, so each
 * test starts with the bars shown. One test picks 1.5X in the speed panel and checks the bridge's
 * speed and which texts remain. The other grants storage write permission, captures and saves a
 * frame, and counts the files in the picture folder before and after.
 */
package com.brirenix.hanju.media.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.tv.view.ControllerVideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The web-source player (KVideoView) full screen: its bars' 倍速 entry opens the speed panel and a
 * speed picked there plays; its screenshot button opens the screenshot panel, whose 保存 saves
 * the frame to the pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoWebAdvSpeedScreenshotTest {

    /**
     * Set again in setUp for each test: the first child of the activity's content frame, cast to
     * ControllerVideoView.
     */
    private ControllerVideoView mVideo;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every setUp builds its source address from AppConfig's host,
        // so the server must already answer.
        StandInServer.startShared();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts signed out, whatever an earlier test left in UserSession.
        UserSession.logout();
        // Every data source reports a 60000 ms (one minute) duration, so ShadowMediaPlayer can
        // prepare and play any address given to it.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        WebVideoSourceResult result = new WebVideoSourceResult();
        result.setSource(AppConfig.getInstance().getHost() + "/media/100101.mp4");
        // The activity gets the source result, series id 1001 and episode 1 as intent extras.
        Intent intent = new Intent().putExtra("result", result).putExtra("sid", "1001").putExtra("seriesNo", 1);
        VideoWebAdvActivity activity = Robolectric.buildActivity(VideoWebAdvActivity.class, intent).setup().get();
        // The video view is found by position, not by id: child 0 of child 0 of the content view,
        // so a layout that moves it breaks this cast.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        mVideo = (ControllerVideoView) frame.getChildAt(0);
        // Robolectric creates no real surface, so the test calls the TextureView callback itself
        // with an 800x450 size; waitFor then polls until the bridge reports playing.
        mVideo.onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        waitFor(() -> mVideo.getVideoBridge().isPlaying());
        // the bars show while the video starts
        assertTrue(mVideo.getBottomController().isShown());
    }


    @Test
    public void theSpeedPanelChangesTheSpeed() {
        View speedEntry = ShownText.find(mVideo, "倍速");
        assertNotNull(speedEntry);
        speedEntry.performClick();
        // Runs the main-looper work posted by the click, so the speed panel is shown before its
        // 1.5X entry is looked up.
        shadowOf(getMainLooper()).idle();
        View speed = ShownText.find(mVideo, "1.5X");
        assertNotNull(speed);
        speed.performClick();
        shadowOf(getMainLooper()).idle();

        // Compared with a 0.001 tolerance, since the speed is a float.
        assertEquals(1.5f, mVideo.getVideoBridge().getSpeed(), 0.001f);
        // the panel closed and the bar shows the speed playing
        assertNull(ShownText.find(mVideo, "0.75X"));
        // 1.5X is still found after the panel closed, now as the bar's label for the current
        // speed.
        assertNotNull(ShownText.find(mVideo, "1.5X"));
    }

    @Test
    public void aScreenshotIsSavedToThePictures() {
        // Granted before the save click, so saving the frame may write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/示例影视");
        // Counted first because earlier runs may have left files; only the difference of one is
        // checked.
        int before = count(pictures);
        View button = mVideo.findViewById(R.id.screenshot_menu_capture_iv);
        assertTrue(button.isShown());
        button.performClick();
        shadowOf(getMainLooper()).idle();
        View save = mVideo.findViewById(R.id.screenshot_save_tv);
        assertTrue(save.isShown());
        save.performClick();
        shadowOf(getMainLooper()).idle();

        // Exactly one new file: with an empty or missing folder, before is 0 and the count after
        // saving is 1.
        assertEquals(before + 1, count(pictures));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_image_saved),
                ShadowToast.getTextOfLatestToast());
        // the panel closed
        assertTrue(!save.isShown());
    }

    /**
     * File.list returns null when the folder does not exist, so a missing folder counts as 0 files
     * rather than throwing.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
