package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.config.GlobalConfigLoader;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.module.input.fragment.InputDanmakuFragment3;
import com.brirenix.hanju.module.input.view.PortraitDanmakuSendView;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.hanju.tv_library.dlna.player.DLNAPlayer;
import com.brirenix.hanju.tv_library.media2.VideoBridgeD;
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment;
import com.brirenix.tv.view.ControllerVideoView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** The series screen opened with a series id, as the home screen's navigator opens it. */
@RunWith(RobolectricTestRunner.class)
public class HanjuSeriesActivityTest {

    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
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

    /**
     * Signed in as a member, with the server's style loaded (the series page): the episode's saved
     * danmaku scroll over it at their time; 发弹幕 opens the danmaku input, and what is sent in a
     * members' colour shows over the episode in that colour and is saved on it for the user, at the
     * episode's position (its source took 3 s to get ready).
     */
    @Test
    public void sentDanmakuShowsInThePickedColourAndIsSavedAtTheEpisodesPosition() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 3000));
        GlobalConfigLoader.load();
        waitFor(() -> SeriesNavigator.getSeriesStyle() == 2);
        UserSession.saveLogin("503", "token-503", true);
        new UserInfoViewModel().getUserInfo();
        waitFor(VipUtils::isVip);
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup().get();
        waitFor(() -> activity.findViewById(R.id.series_preview_play_iv) != null);
        activity.findViewById(R.id.series_preview_play_iv).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container) instanceof SeriesPlayFragment);
        SeriesPlayFragment fragment = (SeriesPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container);
        HJDanmakuView danmaku = fragment.getView().findViewById(R.id.vertical_danmaku_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        waitFor(() -> fragment.getVideoBridge().getCurrentVideoInfo() != null);
        ((ControllerVideoView) ((ViewGroup) fragment.getView()).getChildAt(0)).onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(8500));
        assertTrue(waitFor(() -> {
            danmaku.draw(canvas);
            return danmaku.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> "开始了开始了".contentEquals(d.text));
        }));

        activity.findViewById(R.id.tv_send_danmaku).performClick();
        Fragment input = waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(InputDanmakuFragment3.class.getName()));
        PortraitDanmakuSendView send = (PortraitDanmakuSendView) ((ViewGroup) input.getView()).getChildAt(0);
        send.showPanel(400); // as the keyboard opens (Robolectric opens none)
        RecyclerView colours = send.findViewById(R.id.danmaku_color_rv);
        waitFor(() -> colours.findViewHolderForAdapterPosition(1));
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.portrait_danmaku_color_iv).performClick();
        ((EditText) send.findViewById(R.id.danmaku_send_edit)).setText("好看");
        long position = fragment.getVideoBridge().getCurrentPosition();
        send.findViewById(R.id.danmaku_send_tv).performClick();

        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        danmaku.draw(canvas);
        assertTrue(danmaku.getCurrentVisibleDanmakus().getCollection().stream()
                .anyMatch(d -> "好看".contentEquals(d.text) && d.textColor == 0xFFD166));
        JsonObject sent = waitFor(() -> sServer.getStore().where("danmaku", d -> "好看".equals(d.get("text").getAsString())
                && d.get("uid").getAsLong() == 503 && "100101".equals(d.get("pid").getAsString())).stream().findFirst().orElse(null));
        assertEquals(0xFFD166, sent.get("color").getAsInt());
        assertEquals(position, sent.get("t").getAsLong());
    }

    /** The episode's saved danmaku scroll in their own colours: 这封信好关键 (at 12 s) in 0xFFD166. */
    @Test
    public void savedDanmakuComeBackInTheirColour() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        HJDanmakuView danmaku = fragment.getView().findViewById(R.id.vertical_danmaku_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(12500));
        BaseDanmaku letter = waitFor(() -> {
            danmaku.draw(canvas);
            return danmaku.getCurrentVisibleDanmakus().getCollection().stream()
                    .filter(d -> "这封信好关键".contentEquals(d.text)).findFirst().orElse(null);
        });
        assertEquals(0xFFFFD166, letter.textColor);
    }

    /** A series picked from the play history opens the series page playing the episode left off. */
    @Test
    public void historyOpensTheSeriesPagePlayingItsEpisode() throws Exception {
        GlobalConfigLoader.load();
        waitFor(() -> SeriesNavigator.getSeriesStyle() == 2);
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        SeriesNavigator.jumpToSeries("1001", "春日来信", 3, "history", "", "", home, null, true, "历史记录");
        Intent opened = shadowOf(home).getNextStartedActivity();
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class, opened).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container) instanceof SeriesPlayFragment);
        assertEquals(3, activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container).getArguments().getInt("pos"));
    }

    /**
     * The info tab shows the synopsis and the actors; 官方预告's 全部 lists all the forecasts. The
     * episode strip holds the finished series' four episodes, not its clip, and the strip's 全部
     * lays the episodes out in cells with a width.
     */
    @Test
    public void infoTabShowsSynopsisActorsAndForecasts() throws Exception {
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> ShownText.findAny(root, "金敏智"));
        assertTrue(ShownText.findAny(root, "一封迟到十年的信，让两个人在春天重新相遇。") != null);
        assertTrue(ShownText.findAny(root, "朴泰俊") != null);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.series_play_item_rv)).getAdapter().getItemCount());

        ((View) ShownText.findAny(root, "官方预告").getParent()).findViewById(R.id.series_section_all_tv).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_dialog) instanceof SeriesDialogFragment);
        SeriesDialogFragment dialog = (SeriesDialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_dialog);
        waitFor(() -> ShownText.findAny(dialog.getView(), "《春日来信》雨中读信名场面"));
        assertEquals(2, dialog.getDialogType());

        activity.findViewById(R.id.rl_all_series_no).performClick();
        waitFor(() -> activity.findViewById(R.id.rv_detail_number) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_detail_number)).getChildCount() == 4);
        assertTrue(((RecyclerView) activity.findViewById(R.id.rv_detail_number)).getChildAt(0).getWidth() > 0);
    }

    /** Opens 春日来信 and plays in its header what the preview's play button picks (episodes of 60 s). */
    private static ActivityController<HanjuSeriesActivity> playInHeader() throws Exception {
        return playInHeader(60000);
    }

    private static ActivityController<HanjuSeriesActivity> playInHeader(int duration) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(duration, 0));
        ActivityController<HanjuSeriesActivity> page = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup();
        waitFor(() -> page.get().findViewById(R.id.series_preview_play_iv) != null);
        page.get().findViewById(R.id.series_preview_play_iv).performClick();
        waitFor(() -> player(page) != null);
        // the video's surface, as the device gives it
        ((ControllerVideoView) ((ViewGroup) player(page).getView()).getChildAt(0))
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        assertTrue(waitFor(() -> player(page).getVideoBridge().isPlaying()));
        return page;
    }

    private static SeriesPlayFragment player(ActivityController<HanjuSeriesActivity> page) {
        Fragment f = page.get().getSupportFragmentManager().findFragmentById(R.id.fl_play_container);
        return f instanceof SeriesPlayFragment ? (SeriesPlayFragment) f : null;
    }

    /** The bottom bar's play/pause pauses the playing episode where it is, and plays it on from there. */
    @Test
    public void playPauseHoldsThePositionAndResumes() throws Exception {
        SeriesPlayFragment player = player(playInHeader());
        VideoBridge<?> bridge = player.getVideoBridge();
        View playPause = player.getView().findViewById(R.id.bottom_play_pause_fl);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        playPause.performClick();
        int paused = bridge.getCurrentPosition();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(bridge.isPlaying());
        assertEquals(paused, bridge.getCurrentPosition());

        playPause.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(bridge.isPlaying());
        assertTrue(bridge.getCurrentPosition() >= paused + 2000);
    }

    /** 弹 off hides the playing episode's danmaku; switched on, they show again. */
    @Test
    public void danmakuSwitchHidesAndShowsTheDanmaku() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        HJDanmakuView danmaku = player(page).getView().findViewById(R.id.vertical_danmaku_view);
        assertTrue(danmaku.isShown());
        page.get().findViewById(R.id.fl_danmaku_open).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(danmaku.isShown());
        page.get().findViewById(R.id.fl_danmaku_close).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(danmaku.isShown());
    }

    /** 发弹幕 pauses the playing episode for the input; once the danmaku is sent, it plays on. */
    @Test
    public void episodePlaysOnAfterSendingADanmaku() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        SeriesPlayFragment fragment = player(page);
        page.get().findViewById(R.id.tv_send_danmaku).performClick();
        Fragment input = waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(InputDanmakuFragment3.class.getName()));
        assertFalse(fragment.getVideoBridge().isPlaying());
        PortraitDanmakuSendView send = (PortraitDanmakuSendView) ((ViewGroup) input.getView()).getChildAt(0);
        ((EditText) send.findViewById(R.id.danmaku_send_edit)).setText("好看");
        send.findViewById(R.id.danmaku_send_tv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(fragment.getVideoBridge().isPlaying());
    }

    /**
     * Episode 2 left at 0:20 (the play history) plays on from there; episode 1 picked from the
     * strip then starts from its start, not from episode 2's place.
     */
    @Test
    public void pickedEpisodeStartsFromItsOwnPosition() throws Exception {
        VideoPlayHistoryView left = new VideoPlayHistoryView();
        left.setSid("1001");
        left.setSeriesItemId(2);
        left.setLastPlayTime(20000);
        left.setType(VideoPlayHistoryView.TYPE_SERIES);
        MyApplication.getRoomDatabase().getVideoPlayHistoryDao().insert(left);
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        VideoBridge<?> bridge = player(page).getVideoBridge();
        assertEquals(2, bridge.getCurrentVideoInfo().serialNo);
        assertTrue(bridge.getCurrentPosition() >= 20000);

        ShownText.findAny(page.get().findViewById(R.id.series_play_item_rv), "1").performClick();
        waitFor(() -> bridge.getCurrentVideoInfo().serialNo == 1 && bridge.isPlaying());
        assertEquals(1, bridge.getCurrentVideoInfo().serialNo);
        assertTrue(bridge.getCurrentPosition() < 1000);
    }

    /** Episode 3 left at 0:20 for episode 2: episode 3 picked again plays on from 0:20, though episode 2 was played last. */
    @Test
    public void episodeLeftForAnotherKeepsItsPlace() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        VideoBridge<?> bridge = player(page).getVideoBridge();
        View strip = page.get().findViewById(R.id.series_play_item_rv);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the strip's tap throttle
        for (int episode : new int[]{3, 2, 3}) {
            ShownText.findAny(strip, String.valueOf(episode)).performClick();
            assertTrue(waitFor(() -> bridge.getCurrentVideoInfo().serialNo == episode && bridge.isPlaying()));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(episode == 3 ? 20 : 2));
        }
        // episode 3 went on from 0:20 and played 20 s more
        assertTrue(String.valueOf(bridge.getCurrentPosition()), bridge.getCurrentPosition() >= 39000);
    }

    /** An episode played on the series page is in the play history (我的 → 观看历史) once the page is left. */
    @Test
    public void playedEpisodeIsInThePlayHistory() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        page.pause().stop().destroy();
        VideoPlayHistoryView history = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().findBySidAndSerial("1001", 1);
        assertEquals("春日来信", history.getName());
        assertTrue(history.getLastPlayTime() >= 4000);
    }

    /** The bottom bar's full-screen icon turns the page landscape with the landscape bars; back turns it portrait. */
    @Test
    public void fullScreenTurnsLandscapeAndBackReturnsPortrait() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        View player = player(page).getView();
        player.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.get().getRequestedOrientation());
        assertNotNull(player.findViewById(R.id.landscape_back_rl));

        page.get().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
        assertNull(player.findViewById(R.id.landscape_back_rl));
        assertNotNull(player.findViewById(R.id.player_top_p_airplay_iv));
        assertFalse(page.get().isFinishing());
    }

    /** In full screen the landscape bars' 设置 opens the settings panel and 倍速 the speed panel, whose 1.5X plays faster. */
    @Test
    public void fullScreenOpensTheSettingsAndSpeedPanels() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        ControllerVideoView video = (ControllerVideoView) ((ViewGroup) fragment.getView()).getChildAt(0);
        video.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        video.findViewById(R.id.landscape_settings_rl).performClick();
        assertTrue(video.findViewById(R.id.landscape_video_collect_ll).isShown());

        // a tap on the video closes the panel and brings the bars back
        ((com.brirenix.tv.view.GestureVideoView) video).onSingleTap(null);
        assertFalse(video.findViewById(R.id.landscape_video_collect_ll).isShown());
        ShownText.findAny(video, "倍速").performClick();
        ShownText.findAny(video, "1.5X").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1.5f, fragment.getVideoBridge().getSpeed(), 0.001f);
    }

    /**
     * On the paused header a 256-px swipe seeks by its length (200 ms a pixel, 51.2 s) whether it
     * comes as 32 moves or as 4: to the right, then back.
     */
    @Test
    public void aSwipeSeeksByItsLengthWhateverItsMoves() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        VideoBridge<?> bridge = fragment.getVideoBridge();
        fragment.getView().findViewById(R.id.bottom_play_pause_fl).performClick();
        int start = bridge.getCurrentPosition();
        View video = ((ViewGroup) fragment.getView()).getChildAt(0);
        swipe(video, 256, 32);
        assertEquals(start + 51200, bridge.getCurrentPosition(), 100);
        swipe(video, -256, 4);
        assertEquals(start, bridge.getCurrentPosition(), 100);
    }

    /** A finger down mid-height on the view, moved dx across in the given number of moves, then lifted. */
    private static void swipe(View view, float dx, int moves) {
        float x = dx > 0 ? 10 : 10 - dx;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x + dx * i / moves, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, moves * 10 + 10, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** 设置's 铺满屏幕 fills the view with a square episode; tapped again (适应屏幕), the episode is fitted again. */
    @Test
    public void fillScreenFillsTheViewAndOffFitsTheVideoAgain() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        ControllerVideoView video = (ControllerVideoView) ((ViewGroup) fragment.getView()).getChildAt(0);
        fragment.getVideoBridge().onVideoSizeChanged(720, 720); // as the device's player reports it
        video.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        shadowOf(getMainLooper()).idle();
        video.findViewById(R.id.landscape_settings_rl).performClick();
        video.findViewById(R.id.landscape_video_screen_size_ll).performClick();
        shadowOf(getMainLooper()).idle();
        ViewGroup.LayoutParams size = video.getTextureView().getLayoutParams();
        assertEquals(video.getWidth() + "x" + video.getHeight(), size.width + "x" + size.height);

        video.findViewById(R.id.landscape_video_screen_size_ll).performClick();
        shadowOf(getMainLooper()).idle();
        int side = Math.min(video.getWidth(), video.getHeight());
        assertEquals(side + "x" + side, size.width + "x" + size.height);
    }

    /** Each change of the player's size fits the video again: into full screen, and back to portrait with 撑满全屏 on. */
    @Test
    public void aSizeChangeRefitsTheVideo() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        ControllerVideoView video = (ControllerVideoView) ((ViewGroup) player(page).getView()).getChildAt(0);
        player(page).getVideoBridge().onVideoSizeChanged(960, 720);
        shadowOf(getMainLooper()).idle();
        ViewGroup.LayoutParams size = video.getTextureView().getLayoutParams();
        assertEquals("240x180", size.width + "x" + size.height);

        video.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("320x240", size.width + "x" + size.height);

        video.findViewById(R.id.landscape_settings_rl).performClick();
        video.findViewById(R.id.landscape_video_screen_size_ll).performClick();
        page.get().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("320x180", size.width + "x" + size.height);
    }

    /** Back in full screen with 设置 open turns the page portrait with the panel closed. */
    @Test
    public void backInFullScreenClosesTheSettingsPanel() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        View video = player(page).getView();
        video.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        video.findViewById(R.id.landscape_settings_rl).performClick();
        page.get().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
        assertFalse(video.findViewById(R.id.landscape_video_collect_ll).isShown());
    }

    /** An episode cached from full screen's 缓存 gets a cache row named after its series, not the episode. */
    @Test
    public void anEpisodeCachedInFullScreenIsNamedAfterItsSeries() throws Exception {
        View video = player(playInHeader()).getView();
        video.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        video.findViewById(R.id.landscape_download_rl).performClick();
        waitFor(() -> ShownText.findAny(video, "4")).performClick();
        DownloadCacheView row = waitFor(() -> MyApplication.getRoomDatabase().cacheVideoDao().findBySerialNo("1001", 4));
        assertEquals("春日来信", row.getSeriesName());
    }

    /**
     * Episode 4 cached (its row finished, 100104.mp4 written): tapped in 离线缓存, the series page plays the file,
     * and so it does again with the server out of reach (the page takes the detail it kept on the device).
     */
    @Test
    public void aCachedEpisodePlaysItsFileAlsoWithTheServerOutOfReach() throws Exception {
        GlobalConfigLoader.load();
        waitFor(() -> SeriesNavigator.getSeriesStyle() == 2);
        DownloadCacheView row = new DownloadCacheView();
        row.setPid("100104");
        row.setSid("1001");
        row.setSerialNo(4);
        row.setState(DownloadCacheView.STATE_FINISH);
        MyApplication.getRoomDatabase().cacheVideoDao().insert(row);
        File file = new File(AccountManager.getVideoPath("100104"));
        assertTrue(file.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoCacheItemActivity cached = Robolectric.buildActivity(VideoCacheItemActivity.class,
                new Intent().putExtra("seriesName", "春日来信").putExtra("seriesId", "1001")).setup().get();
        RecyclerView list = cached.findViewById(R.id.rv_item_video_cache);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.cache_item_click_ll).performClick();
        Intent tapped = shadowOf(cached).getNextStartedActivity();

        for (String host : new String[]{null, "http://127.0.0.1:1"}) {
            PrefsUtils.putString(AppConfig.HOST_PREF, host);
            ActivityController<HanjuSeriesActivity> page = Robolectric.buildActivity(HanjuSeriesActivity.class, tapped).setup();
            assertEquals(file.getAbsolutePath(), waitFor(() -> player(page) == null
                    || player(page).getVideoBridge().getCurrentVideoInfo() == null ? null
                    : player(page).getVideoBridge().getCurrentVideoInfo().path));
            assertTrue(player(page).getVideoBridge().getCurrentVideoInfo().local);
            page.pause().stop().destroy();
        }
    }

    /** 投屏 lists the stand-in device; picking it casts the episode and holds the header; ending the cast plays here again. */
    @Test
    public void castButtonListsTheDeviceAndCastsTheEpisode() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        fragment.getView().findViewById(R.id.player_top_p_airplay_iv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShownText.findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DlnaManager.SIMULATED_DEVICE_NAME).performClick();
        shadowOf(getMainLooper()).idle();

        java.lang.reflect.Field device = VideoBridgeD.class.getDeclaredField("mDLNAPlayer");
        device.setAccessible(true);
        assertEquals(fragment.getVideoBridge().getCurrentVideoInfo().path,
                ((DLNAPlayer) device.get(fragment.getVideoBridge())).getPlayingUrl());
        assertFalse(fragment.getVideoBridge().isPlaying());

        fragment.getView().findViewById(R.id.player_top_p_airplay_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> fragment.getVideoBridge().isPlaying()));
    }

    /**
     * Episode 1 cast to the device and left there at 0:20; episode 3 picked while casting starts on
     * the device from its own start, and episode 1 keeps its place in the play history.
     */
    @Test
    public void episodePickedWhileCastingStartsAtItsOwnPosition() throws Exception {
        ActivityController<HanjuSeriesActivity> page = playInHeader();
        SeriesPlayFragment fragment = castToTheDevice(player(page));
        VideoBridge<?> bridge = fragment.getVideoBridge();
        assertEquals(1, bridge.getCurrentVideoInfo().serialNo);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));

        ShownText.findAny(page.get().findViewById(R.id.series_play_item_rv), "3").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, bridge.getCurrentVideoInfo().serialNo);
        assertEquals(bridge.getCurrentVideoInfo().path, DlnaManager.getInstance().getPlayer().getPlayingUrl());
        assertTrue(String.valueOf(bridge.getCurrentPosition()), bridge.getCurrentPosition() < 5000);
        VideoPlayHistoryView left = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().findBySidAndSerial("1001", 1);
        assertTrue(left.getLastPlayTime() >= 19000 && left.getLastPlayTime() < 23000);
        fragment.getView().findViewById(R.id.secondary_btn).performClick();
    }

    /** Casting shows the cast panel with the device's name; its 退出投屏 lets the device go and the episode plays here again. */
    @Test
    public void castPanelShowsTheDeviceAndItsExitEndsTheCast() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        assertNull(ShownText.find(fragment.getView(), DlnaManager.SIMULATED_DEVICE_NAME));
        castToTheDevice(fragment);
        assertNotNull(ShownText.find(fragment.getView(), DlnaManager.SIMULATED_DEVICE_NAME));

        ShownText.find(fragment.getView(), "退出投屏").performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(DlnaManager.getInstance().isConnected());
        assertNull(ShownText.find(fragment.getView(), DlnaManager.SIMULATED_DEVICE_NAME));
        assertTrue(waitFor(() -> fragment.getVideoBridge().isPlaying()));
    }

    /** The cast panel stays hidden over the episode playing here; it shows once a cast starts. */
    @Test
    public void castPanelIsHiddenUntilACastStarts() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        assertNull(ShownText.find(fragment.getView(), "退出投屏"));
        castToTheDevice(fragment);
        ShownText.find(fragment.getView(), "退出投屏").performClick();
    }

    /** A seek on the header's bottom bar moves the danmaku view's clock to the episode's position. */
    @Test
    public void danmakuClockFollowsTheEpisodeAfterASeek() throws Exception {
        SeriesPlayFragment fragment = player(playInHeader());
        HJDanmakuView danmaku = fragment.getView().findViewById(R.id.vertical_danmaku_view);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.widget.SeekBar bar = fragment.getView().findViewById(R.id.seekAlarm_SeekBar);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 2);
        drag.onStopTrackingTouch(bar);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(fragment.getVideoBridge().getCurrentPosition(), danmaku.getCurrentTime(), 500);
    }

    /**
     * Played past the first minute and swiped back to its start, the episode holds one copy of each
     * danmaku, the one the user sent before too.
     */
    @Test
    public void aSeekBackKeepsOneCopyOfEachDanmaku() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        SeriesPlayFragment fragment = player(playInHeader(120000));
        HJDanmakuView danmaku = fragment.getView().findViewById(R.id.vertical_danmaku_view);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        fragment.getActivity().findViewById(R.id.tv_send_danmaku).performClick();
        Fragment input = waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(InputDanmakuFragment3.class.getName()));
        PortraitDanmakuSendView send = (PortraitDanmakuSendView) ((ViewGroup) input.getView()).getChildAt(0);
        send.showPanel(400); // as the keyboard opens (Robolectric opens none)
        ((EditText) send.findViewById(R.id.danmaku_send_edit)).setText("樱花信封");
        send.findViewById(R.id.danmaku_send_tv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> sServer.getStore().where("danmaku", d -> "樱花信封".equals(d.get("text").getAsString())).stream().findFirst().orElse(null));
        View video = ((ViewGroup) fragment.getView()).getChildAt(0);
        swipe(video, 330, 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe(video, -350, 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        danmaku.draw(canvas);
        for (String text : new String[]{"开始了开始了", "樱花信封"}) {
            assertEquals(text, 1, danmaku.getCurrentVisibleDanmakus().getCollection().stream()
                    .filter(d -> text.contentEquals(d.text)).count());
        }
    }

    /** The top bar's 投屏 finds the stand-in device and picking it casts the episode. */
    private static SeriesPlayFragment castToTheDevice(SeriesPlayFragment fragment) {
        fragment.getView().findViewById(R.id.player_top_p_airplay_iv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShownText.findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DlnaManager.SIMULATED_DEVICE_NAME).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment;
    }

    /** Back with 全部剧集 open closes the list and keeps the page. */
    @Test
    public void backClosesAllEpisodesAndKeepsThePage() throws Exception {
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup().get();
        waitFor(() -> activity.findViewById(R.id.rl_all_series_no) != null);
        activity.findViewById(R.id.rl_all_series_no).performClick();
        waitFor(() -> activity.findViewById(R.id.rv_detail_number) != null);

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_dialog));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noSeriesIdIsToldAndNothingLoads() {
        Robolectric.buildActivity(HanjuSeriesActivity.class, new Intent()).setup();
        assertEquals("无效的剧集", ShadowToast.getTextOfLatestToast());
    }
}
