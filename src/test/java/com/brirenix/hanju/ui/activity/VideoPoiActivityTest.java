/*
 * Exercises the landscape full-screen player, opened with sid and seriesNo extras, against the
 * shared server, with Robolectric's media player reporting every source as one minute long. The
 * tests cover the titled episode and switching from the episode list, restoring a saved position,
 * and the play history entry. They also cover caching from the download panel, quality switching,
 * volume and brightness, the mobile-network prompt, the error view for an unknown series and the
 * loading hint. Casting is tested through DlnaManager's simulated device. Each test starts logged
 * out and on Wi-Fi. The helpers open the screen, lay out the episode list, read the play button's
 * icon resource and treat a hidden loading view as playing.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The full-screen player opened with a series id and an episode number (as the cache list opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoPoiActivityTest {

    /**
     * Runs once for the class, so every test uses the same server started by
     * StandInServer.startShared.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        // Saves an empty, logged-out session before each test, so a login saved earlier does not
        // carry over.
        UserSession.saveLogin("", "", false);
        // the media engine: every address plays a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every test starts on Wi-Fi; the mobile-network test switches to TYPE_MOBILE itself.
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** A cast a failed test left behind is let go. */
    @After
    public void tearDown() {
        // disconnect runs only when a cast is still connected.
        if (DlnaManager.getInstance().isConnected()) {
            DlnaManager.getInstance().disconnect();
        }
    }

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type, such
     * as TYPE_WIFI or TYPE_MOBILE.
     */
    static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds the controller without running any lifecycle step, so a test can create the screen
     * and inspect it before start and resume; open() runs setup() on it.
     */
    static ActivityController<VideoPoiActivity> screen(String sid, int seriesNo) {
        Intent intent = new Intent().putExtra("sid", sid).putExtra("seriesNo", seriesNo);
        return Robolectric.buildActivity(VideoPoiActivity.class, intent);
    }

    static VideoPoiActivity open(String sid, int seriesNo) {
        return screen(sid, seriesNo).setup().get();
    }

    @Test
    public void playsTheEpisodeAskedForAndSwitchesEpisodes() throws Exception {
        VideoPoiActivity activity = open("1001", 2);
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        waitFor(() -> "春日来信第2集".contentEquals(title.getText()));
        assertEquals("春日来信第2集", title.getText().toString());

        // the episode list holds the series' four episodes; picking the third plays it
        RecyclerView list = episodeList(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        // Adapter positions start at 0, so position 2 is the third of the four episodes, and the
        // title must change to 第3集.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "春日来信第3集".contentEquals(title.getText()));
        assertEquals("春日来信第3集", title.getText().toString());
    }

    @Test
    public void positionReachedIsRestoredNextTime() throws Exception {
        // Kept as a controller so the first screen can be paused, stopped and destroyed before a
        // second screen for the same episode is opened.
        org.robolectric.android.controller.ActivityController<VideoPoiActivity> first =
                Robolectric.buildActivity(VideoPoiActivity.class,
                        new Intent().putExtra("sid", "1003").putExtra("seriesNo", 1)).setup();
        TextView title = first.get().findViewById(R.id.small_video_layout_title_tv);
        // Waits for both a title and a hidden loading view before seeking, so the seek reaches an
        // episode that is ready.
        waitFor(() -> title.length() > 0 && isPlaying(first.get()));
        // the bottom bar's seek: 30 s into the episode, then the screen goes
        android.os.Bundle seek = new android.os.Bundle();
        seek.putInt("point", 30000);
        ((com.brirenix.hanju.media2.HVideoView) first.get().findViewById(R.id.poi_video_view)).onActionEvent(1, seek);
        waitFor(() -> first.get().getPlayPosition() >= 30000);
        assertTrue(first.get().getPlayPosition() >= 30000);
        // The first screen goes through its whole teardown before the reopen, and the new screen
        // must then start at 30000 ms or later.
        first.pause().stop().destroy();

        VideoPoiActivity again = open("1003", 1);
        waitFor(() -> again.getPlayPosition() >= 30000);
        assertTrue(again.getPlayPosition() >= 30000);
    }

    /** Played from the series page, the episode and where it stopped show in the play history. */
    @Test
    public void anEpisodePlayedFromTheSeriesPageIsListedInTheHistory() throws Exception {
        // The history is emptied first, so exactly one row can be asserted at the end.
        MyApplication.getRoomDatabase().getVideoPlayHistoryDao().deleteAll();
        HanjuDetailActivity detail = Robolectric.buildActivity(HanjuDetailActivity.class,
                new Intent().putExtra("seriesId", "1002")).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_detail);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The detail page's play button starts the player, and that started intent is reused to
        // build the player, so it gets the same extras.
        detail.findViewById(R.id.rl_detail_play).performClick();
        shadowOf(getMainLooper()).idle();
        org.robolectric.android.controller.ActivityController<VideoPoiActivity> player =
                Robolectric.buildActivity(VideoPoiActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        waitFor(() -> isPlaying(player.get()));
        // half a minute of the episode, then back
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.pause().stop().destroy();

        PlayHistoryActivity2 history = Robolectric.buildActivity(PlayHistoryActivity2.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_pw_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An exact 800x600 layout creates child 0 so its text views can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("海边的厨房", ((TextView) row.findViewById(R.id.history_name_tv)).getText().toString());
        assertEquals("看到第1集 00:30", ((TextView) row.findViewById(R.id.history_progress_tv)).getText().toString());
    }

    /** The top bar's download button shows; its panel adds the episode tapped there (and only it) to the cache list. */
    @Test
    public void anEpisodeTappedInTheDownloadPanelIsCached() throws Exception {
        VideoPoiActivity activity = open("1001", 1);
        waitFor(() -> isPlaying(activity));
        View download = activity.findViewById(R.id.small_video_layout_download_rl);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        View panel = activity.findViewById(R.id.small_video_download_controller);
        // ShownText.findAny looks for a view showing 2 inside the panel. waitFor returns that view
        // once it is found, and the click picks episode 2.
        waitFor(() -> ShownText.findAny(panel, "2")).performClick();
        // waitFor treats a non-null result as done here, so it polls until findBySerialNo returns
        // a row for episode 2.
        waitFor(() -> MyApplication.getRoomDatabase().cacheVideoDao().findBySerialNo("1001", 2));
        assertNotNull(MyApplication.getRoomDatabase().cacheVideoDao().findBySerialNo("1001", 2));
        // Episode 3 having no row shows that only the tapped episode was added.
        assertEquals(null, MyApplication.getRoomDatabase().cacheVideoDao().findBySerialNo("1001", 3));
    }

    /** The bottom bar's quality button lists the three levels; 超清 picked there plays and is named. */
    @Test
    public void theQualityPanelOffersEveryLevel() throws Exception {
        VideoPoiActivity activity = open("1001", 1);
        waitFor(() -> isPlaying(activity));
        TextView level = activity.findViewById(R.id.small_video_layout_video_type_tv);
        // 高清 is the level the episode starts at.
        assertEquals("高清", level.getText().toString());
        level.performClick();
        // video_type_tv1 is taken as the 超清 entry; after the click the label must change and the
        // loading view must hide again.
        View best = activity.findViewById(R.id.video_type_tv1);
        assertEquals(View.VISIBLE, best.getVisibility());
        best.performClick();
        waitFor(() -> "超清".contentEquals(level.getText()) && isPlaying(activity));
        assertEquals("超清", level.getText().toString());
    }

    /** The top bar's settings panel: its 音量 and 亮度 bars set the sound and the screen. */
    @Test
    public void theSettingsPanelSetsVolumeAndBrightness() throws Exception {
        VideoPoiActivity activity = open("1001", 1);
        waitFor(() -> isPlaying(activity));
        activity.findViewById(R.id.small_video_layout_danmaku_settings_rl).performClick();
        SeekBar volume = activity.findViewById(R.id.common_settings_volume_seek_bar);
        // Calls the listener directly with fromUser true. A progress of 40 is expected to give 40
        // percent of the stream maximum; for a maximum of 15 that is round(6.0) = 6.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(Math.round(0.4f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar bright = activity.findViewById(R.id.common_settings_bright_seek_bar);
        shadowOf(bright).getOnSeekBarChangeListener().onProgressChanged(bright, 51, true);
        // A brightness progress of 51 must give 0.2 in the window attributes within 0.001; 51 is
        // exactly 0.2 of 255.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The loading view went away: the episode is ready and plays. */
    private static boolean isPlaying(VideoPoiActivity activity) {
        // Only visibility is checked, so GONE and INVISIBLE both count as playing.
        View loading = activity.findViewById(R.id.small_video_layout_loading_rl);
        return loading.getVisibility() != View.VISIBLE;
    }

    @Test
    public void asksBeforePlayingOverAMobileNetwork() throws Exception {
        // Switches to mobile data before opening, so the screen starts on that network.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        VideoPoiActivity activity = open("1002", 1);
        // After one idle the title must still be empty, so nothing loads before the prompt is
        // answered.
        shadowOf(getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        // nothing loads until the user agrees
        assertEquals("", title.getText().toString());
        // The prompt button is found by its shown text 继续播放 anywhere in the window.
        View goOn = ShownText.findAny(activity.getWindow().getDecorView(), "继续播放");
        goOn.performClick();
        waitFor(() -> "海边的厨房第1集".contentEquals(title.getText()));
        assertEquals("海边的厨房第1集", title.getText().toString());
    }

    @Test
    public void unknownSeriesShowsTheErrorView() throws Exception {
        // An id the server does not know must show the error view, and the error text must end
        // with the code 10002.
        VideoPoiActivity activity = open("no-such-series", 1);
        View error = activity.findViewById(R.id.small_video_layout_error_rl);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.small_video_layout_error_info_tv)).getText().toString()
                .endsWith("10002"));
    }

    @Test
    public void loadingHintNamesTheEpisodeWithItsUnit() throws Exception {
        // Only create() runs here, so the hint is read before the episode is looked up; even then
        // it must not contain the text null.
        ActivityController<VideoPoiActivity> screen = screen("1001", 2).create();
        // the episode is still being looked up
        TextView hint = screen.get().findViewById(R.id.small_video_layout_loading_hint_tv);
        assertFalse(hint.getText().toString(), hint.getText().toString().contains("null"));
        // The rest of the lifecycle then runs, and the hint must settle on 即将播放第2集.
        screen.start().resume().visible();
        waitFor(() -> hint.getText().toString().startsWith("即将播放"));
        assertEquals("即将播放第2集", hint.getText().toString());
    }

    @Test
    public void castingPlaysTheEpisodeOnTheDeviceAndDisconnectingPlaysItHere() throws Exception {
        VideoPoiActivity activity = castToTheDevice(open("1001", 1));
        ImageView play = activity.findViewById(R.id.small_video_layout_center_play_iv);

        // The cast URL is checked by suffix: media/100101.mp4 for episode 1 of series 1001, and
        // 100103 further down for episode 3.
        String cast = DlnaManager.getInstance().getPlayer().getPlayingUrl();
        assertTrue(cast, cast.endsWith("/media/100101.mp4"));
        View panel = activity.findViewById(R.id.small_video_dlna_controller);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(ShownText.findAny(panel, DlnaManager.SIMULATED_DEVICE_NAME));
        // While casting, the local play button must show the play picture, not the pause picture
        // it shows while the episode plays here.
        assertEquals(R.mipmap.video_play, playIcon(play));

        // the cast button again: yes lets the device go, and the episode plays here again
        activity.findViewById(R.id.small_video_layout_dlna_rl).performClick();
        // confirm_button comes from the SweetAlert library's R class; pressing it answers yes to
        // letting the device go.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertCastEnded(activity);
    }

    /** The cast panel's 换设备 lists the devices; its 退出投屏 lets the device go and the episode plays here. */
    @Test
    public void castPanelChangesDeviceAndExitsCasting() throws Exception {
        VideoPoiActivity activity = castToTheDevice(open("1001", 1));
        View panel = activity.findViewById(R.id.small_video_dlna_controller);

        // primary_btn is the panel's 换设备 button; the sheet it opens must list the simulated
        // device.
        panel.findViewById(R.id.primary_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(ShownText.findAny(sheet.getWindow().getDecorView(), DlnaManager.SIMULATED_DEVICE_NAME));
        sheet.dismiss();

        // secondary_btn is the panel's 退出投屏 button.
        panel.findViewById(R.id.secondary_btn).performClick();
        assertCastEnded(activity);
    }

    /** While casting, the episode picked next is the one the device plays. */
    @Test
    public void anEpisodePickedWhileCastingPlaysOnTheDevice() throws Exception {
        VideoPoiActivity activity = castToTheDevice(open("1001", 1));
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);

        // Position 2 is episode 3; while casting, the device's URL must switch to that episode.
        episodeList(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "春日来信第3集".contentEquals(title.getText()));
        String cast = DlnaManager.getInstance().getPlayer().getPlayingUrl();
        assertTrue(cast, cast.endsWith("/media/100103.mp4"));
    }

    /** Once the episode plays, the top bar's cast button finds the device and picking it casts. */
    private static VideoPoiActivity castToTheDevice(VideoPoiActivity activity) throws InterruptedException {
        ImageView play = activity.findViewById(R.id.small_video_layout_center_play_iv);
        // Casting starts only after the play button shows pause, so the episode is already playing
        // here first.
        waitFor(() -> playIcon(play) == R.mipmap.video_pause);
        assertEquals(R.mipmap.video_pause, playIcon(play));
        activity.findViewById(R.id.small_video_layout_dlna_rl).performClick();
        // One simulated second on the main looper lets the device sheet fill before
        // getLatestDialog reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The device is picked by its shown name, and the idle that follows lets the connection
        // and the cast panel take effect.
        ShownText.findAny(sheet.getWindow().getDecorView(), DlnaManager.SIMULATED_DEVICE_NAME).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The device is let go, the cast panel closes and the episode plays here again. */
    private static void assertCastEnded(VideoPoiActivity activity) {
        // Idles first, so a pending disconnect and panel change run before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(DlnaManager.getInstance().isConnected());
        assertTrue(activity.findViewById(R.id.small_video_dlna_controller).getVisibility() != View.VISIBLE);
        ImageView play = activity.findViewById(R.id.small_video_layout_center_play_iv);
        assertEquals(R.mipmap.video_pause, playIcon(play));
    }

    /** The episode list, laid out so its rows can be clicked. */
    private static RecyclerView episodeList(VideoPoiActivity activity) {
        // An exact 800x600 layout gives the visible rows view holders, which
        // findViewHolderForAdapterPosition(2) needs in these tests.
        RecyclerView list = activity.findViewById(R.id.video_select_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        return list;
    }

    /** The bottom bar's play button: the pause picture while the episode plays. */
    private static int playIcon(ImageView view) {
        // Reads, through the drawable's shadow, the resource id it was created from, so callers
        // can compare it with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
