/*
 * Plays a single star video, described by a HotVideoItem passed in the intent, full screen in
 * landscape, with danmaku and a gift board under the "star" keys. onCreate first shows or hides
 * the author line. It then builds a StarIdentity, a web-view source loader, a StarVideoSource and
 * a VideoPlayerController on the HVideoView, and records which kind of play started. The
 * controller follows the lifecycle: onStop destroys the surface, onResume wakes it and onDestroy
 * deletes the player. A portrait start shows only a black layout and leaves the player null, which
 * is why the lifecycle and event handlers check for null.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventVideoPause;
import com.brirenix.hanju.gift.view.GiftBoardController;
import com.brirenix.hanju.media2.HVideoView;
import com.brirenix.hanju.media2.VideoPlayerController;
import com.brirenix.hanju.media2.star.StarIdentity;
import com.brirenix.hanju.media2.live.StarVideoSource;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.helper.ActivityUtils;
import com.brirenix.hanju.model.provider.ActivityResultDispatcher;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.media2.VideoWebSourceLoader;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.activity.common.GiftActivity;
import com.ralmeza.common.stat.StatisticsUtil;

public class VideoStar2Activity extends GiftActivity {
    private VideoPlayerController<StarVideoSource> player;

    /**
     * Expected in the intent under "hot"; its author sets the author line, and its vid decides
     * which play statistic is recorded.
     */
    private HotVideoItem hotVideo;
    /**
     * Holds -999 when the intent has no "sid" extra.
     */
    private int sid;
    // 视频作者显示相关变量
    private TextView authorView;

    private HVideoView videoView;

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
        return "star";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // A portrait start shows only a black placeholder and returns, so player, videoView and
        // authorView stay null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_video_full_black);
            return;
        }

        setContentView(R.layout.activity_video_star);

        Intent intent = getIntent();
        sid = intent.getIntExtra("sid", -999);
        hotVideo = (HotVideoItem) intent.getSerializableExtra("hot");

        authorView = findViewById(R.id.video_star_author_tv);
        // A missing author object and an empty name both hide the label; otherwise the label reads
        // "By " followed by the name.
        String author = hotVideo.getAuthor() == null ? null : hotVideo.getAuthor().getName();
        if(!StringUtils.isEmpty(author)){
            String authorName = "By " + author;
            authorView.setText(authorName);
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }

        StarIdentity identity = new StarIdentity(sid, hotVideo);
        RalmezaWebView webView = findViewById(R.id.small_video_layout_web_view);
        VideoWebSourceLoader sourceLoader = new VideoWebSourceLoader(webView);
        StarVideoSource starVideoSource = new StarVideoSource(identity, sourceLoader);

        videoView = findViewById(R.id.poi_video_view);
        ActivityUtils.bindVideoView(videoView , this);
        player = new VideoPlayerController<StarVideoSource>(videoView , starVideoSource);
        player.setDanmakuCallback(danmakuCallback);
        // A vid that is non-empty and not "0" counts as a dynamic play; an empty vid or "0" counts
        // as an MV play.
        if (!StringUtils.isEmpty(hotVideo.getVid()) && !"0".equals(hotVideo.getVid())) {
            StatisticsUtil.onEvent(this, "star_dynamic_play");
        } else {
            StatisticsUtil.onEvent(this, "star_mv_play");
        }

        // The danmaku and gift hooks above read videoView, so these calls come after it is
        // assigned.
        initDanmaku();
        initGiftView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Releases the surface while the activity is hidden; onResume restores it with
            // awakeAfterOnStop.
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

    @Override
    protected GiftBoardController createGiftView() {
        return videoView.getGiftView();
    }

    @Override
    protected String getGiftSourceKey() {
        return "star";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // Only restores the surface released in onStop; the series is not refreshed here.
            player.awakeAfterOnStop();
        }
    }

    @Override
    protected void onReceiveCommand(String commandAction, int command, Bundle bundle) {
        // The base class handles the command first, then the author label is hidden; nothing in
        // this class shows it again.
        super.onReceiveCommand(commandAction, command, bundle);
        // 收到命令时隐藏作者信息
        authorView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the shared dispatcher as well, so other components waiting on a
        // request code receive it.
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers this on the main thread; keepPause holds playback paused, and any other
     * event recovers it.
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
