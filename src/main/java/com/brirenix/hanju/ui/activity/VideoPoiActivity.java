/*
 * Plays one episode full screen in landscape, identified by the sid and series number from the
 * launching intent, with danmaku and a gift board taken from the same video view. onCreate builds
 * a chain: identity, then a web-view source loader, then a VideoSource, then a
 * VideoPlayerController bound to the HVideoView. Danmaku and gift setup read their views and the
 * "hanju" keys through the overridden hooks. The lifecycle callbacks work as pairs on the
 * controller: onStop drops the surface, onResume wakes it and refreshes the series, and onDestroy
 * deletes the player. A portrait start shows only a black layout and creates no player, so every
 * later use of the player checks for null.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventVideoPause;
import com.brirenix.hanju.gift.view.GiftBoardController;
import com.brirenix.hanju.media2.HVideoView;
import com.brirenix.hanju.media2.VideoIdentity;
import com.brirenix.hanju.media2.VideoPlayerController;
import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.hanju.helper.ActivityUtils;
import com.brirenix.hanju.model.net.PlayActionReporter;
import com.brirenix.hanju.model.provider.ActivityResultDispatcher;
import com.brirenix.hanju.tv_library.media2.VideoWebSourceLoader;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.activity.common.GiftActivity;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.stat.StatisticsUtil;

public class VideoPoiActivity extends GiftActivity {

    private HVideoView videoView;

    /**
     * Reads videoView, which is assigned only in the landscape branch of onCreate, just before
     * initDanmaku runs.
     */
    @Override
    protected master.flame.danmaku.controller.IDanmakuView createDanmakuController() {
        return videoView.getDanmakuView();
    }

    @Override
    protected long getPlayPosition() {
        return player.getVideoViewTime();
    }

    @Override
    protected String getDanmakuSourceKey() {
        return "hanju";
    }

    @Override
    protected GiftBoardController createGiftView() {
        return videoView.getGiftView();
    }

    @Override
    protected String getGiftSourceKey() {
        return "hanju";
    }

    /**
     * Stays null when the activity opened in portrait or had no intent, so the lifecycle and event
     * methods check for null first.
     */
    private VideoPlayerController<VideoSource> player;

    private String sid;
    private int seriesNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before super.onCreate and
        // setContentView add content, otherwise requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // In portrait only a black placeholder is shown and setup stops here, which leaves player
        // and videoView null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_video_full_black);
            return;
        }
        setContentView(R.layout.activity_video_poi);

        Intent intent = getIntent();
        if (intent != null) {
            sid = intent.getStringExtra("sid");
            // A missing seriesNo extra defaults to episode 1.
            seriesNo = intent.getIntExtra("seriesNo", 1);

            VideoIdentity identity = new VideoIdentity(sid, seriesNo);
            RalmezaWebView webView = findViewById(R.id.small_video_layout_web_view);
            VideoWebSourceLoader sourceLoader = new VideoWebSourceLoader(webView);
            VideoSource videoSource = new VideoSource(identity, sourceLoader);

            videoView = findViewById(R.id.poi_video_view);
            ActivityUtils.bindVideoView(videoView,this);
            player = new VideoPlayerController<VideoSource>(videoView, videoSource);
            player.setDanmakuCallback(danmakuCallback);
            // The overridden hooks above read videoView, which is assigned just before these two
            // calls.
            initDanmaku();

            initGiftView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Releases the rendering surface while the activity is hidden; onResume calls
            // awakeAfterOnStop to restore it.
            player.destroySurface();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.deletePlayer();
        }
    }

    private long startTime;
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // First recovers from the surface teardown done in onStop, then refreshes the series
            // data for the sid from the intent.
            player.awakeAfterOnStop();
            player.refreshSeries(sid);
        }
        // Marks the start of the visible period, which onPause turns into whole minutes.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long interval = System.currentTimeMillis() - startTime;
        // Integer division truncates to whole minutes, e.g. 150000 ms becomes 150 s and then 2; a
        // stay shorter than a minute reports 0.
        interval = interval / 1000 / 60;
        StatisticsUtil.onEventValue(this, "single_play_time", interval);
    }

    @Override
    protected void onTextReceived(String text) {
        // -1 marks an unknown episode; only a positive number is reported, otherwise null is sent.
        int sNo = -1;
        String name = null;
        // This local sid hides the field and is filled from the parser's VideoInfo, so it can
        // differ from the intent value; name, sid and episode all stay unset when no info is
        // available.
        String sid = null;
        if (player != null) {
            VideoInfo videoInfo = player.getParser().getVideoInfo();
            if (videoInfo != null) {
                sNo = videoInfo.seriesNo;
                name = videoInfo.name;
                sid = videoInfo.sid;
            }
        }
        PlayActionReporter.report("play", name, sid, sNo > 0 ? String.valueOf(sNo) : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also forwards every result to the shared dispatcher, so other components waiting on a
        // request code receive it.
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for registered
     * subscribers; keepPause holds playback paused, and any other event recovers playback.
     */
    public void onEventMainThread(BusEventVideoPause pause) {
        if (player != null) {
            if (pause.keepPause) {
                player.onOperateKeepPause();
            } else {
                player.onOperateRecover();
            }
        }
    }
}
