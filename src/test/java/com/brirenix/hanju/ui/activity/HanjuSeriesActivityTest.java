package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.config.GlobalConfigLoader;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.hanju.tv_library.dlna.player.DLNAPlayer;
import com.brirenix.hanju.tv_library.media2.VideoBridgeD;
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment;
import com.brirenix.tv.view.ControllerVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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
     * Signed in, with the server's style loaded (the series page): the episode's saved danmaku
     * scroll over it at their time; 发弹幕 opens the danmaku input, and what is sent shows over the
     * episode and is saved on it for the user.
     */
    @Test
    public void sentDanmakuShowsOverThePlayingEpisode() throws Exception {
        GlobalConfigLoader.load();
        waitFor(() -> SeriesNavigator.a() == 2);
        UserSession.saveLogin("501", "token-501", true);
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup().get();
        waitFor(() -> activity.findViewById(R.id.series_preview_play_iv) != null);
        activity.findViewById(R.id.series_preview_play_iv).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container) instanceof SeriesPlayFragment);
        SeriesPlayFragment fragment = (SeriesPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container);
        HJDanmakuView danmaku = fragment.getView().findViewById(R.id.vertical_danmaku_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        waitFor(() -> fragment.getVideoBridge().getCurrentVideoInfo() != null);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(5500));
        assertTrue(waitFor(() -> {
            danmaku.draw(canvas);
            return danmaku.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> "开始了开始了".contentEquals(d.text));
        }));

        activity.findViewById(R.id.tv_send_danmaku).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0)).setText("好看");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        danmaku.draw(canvas);
        assertTrue(danmaku.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> "好看".contentEquals(d.text)));
        assertTrue(waitFor(() -> !sServer.getStore().where("danmaku", d -> "好看".equals(d.get("text").getAsString())
                && d.get("uid").getAsLong() == 501 && "100101".equals(d.get("pid").getAsString())).isEmpty()));
    }

    /** A series picked from the play history opens the series page playing the episode left off. */
    @Test
    public void historyOpensTheSeriesPagePlayingItsEpisode() throws Exception {
        GlobalConfigLoader.load();
        waitFor(() -> SeriesNavigator.a() == 2);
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

    /** The header player of 春日来信, playing. */
    private static SeriesPlayFragment play(HanjuSeriesActivity activity) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        waitFor(() -> activity.findViewById(R.id.series_preview_play_iv) != null);
        activity.findViewById(R.id.series_preview_play_iv).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container) instanceof SeriesPlayFragment);
        SeriesPlayFragment fragment = (SeriesPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_play_container);
        ((ControllerVideoView) ((ViewGroup) fragment.getView()).getChildAt(0)).onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        assertTrue(waitFor(() -> fragment.getVideoBridge().isPlaying()));
        return fragment;
    }

    /** The bottom bar's full-screen icon turns the page landscape with the landscape bars; back turns it portrait. */
    @Test
    public void fullScreenTurnsLandscapeAndBackReturnsPortrait() throws Exception {
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup().get();
        View player = play(activity).getView();
        player.findViewById(R.id.fullscreenIcon_ImageView).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull(player.findViewById(R.id.landscape_back_rl));

        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(player.findViewById(R.id.landscape_back_rl));
        assertNotNull(player.findViewById(R.id.player_top_p_airplay_iv));
        assertFalse(activity.isFinishing());
    }

    /** 投屏 lists the stand-in device; picking it casts the episode and holds the header; ending the cast plays here again. */
    @Test
    public void castButtonListsTheDeviceAndCastsTheEpisode() throws Exception {
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class,
                new Intent().putExtra("seriesId", "1001")).setup().get();
        SeriesPlayFragment fragment = play(activity);
        fragment.getView().findViewById(R.id.player_top_p_airplay_iv).performClick();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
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
