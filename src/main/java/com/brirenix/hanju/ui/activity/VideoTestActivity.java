/*
 * Plays a series episode in a SmallVideoView stretched to the full display, starting from the
 * stored play position, with danmaku set up and sent from this class. onCreate looks up the
 * viewing record for the intent's sid in the LitePal database, or makes a fresh one. It then
 * registers with EventBus and calls setupPlayer and setupDanmaku. Bus events drive the rest:
 * network changes raise dialogs, a series detail of type 3 rebuilds the player, and danmaku send,
 * show and settings events update the shared DanmakuContext and the danmaku view. Several
 * listeners are separate classes that are built with this activity.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.HjRxAppCompactActivity;
import com.brirenix.hanju.event.BusEventDanmakuSettings;
import com.brirenix.hanju.event.BusEventSendDanmaku;
import com.brirenix.hanju.event.BusEventShowDanmaku;
import com.brirenix.hanju.event.ConnectTypeChangedEvent;
import com.brirenix.hanju.media.SmallVideoView;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.DanmakuViewFactory;
import com.brirenix.hanju.media2.VideoPlayerController;
import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.model.net.PlayActionReporter;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.source.IdValidator;
import com.brirenix.hanju.tv_library.media.danmaku.DanmakuPrefs;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.stat.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.litepal.crud.DataSupport;

public class VideoTestActivity extends HjRxAppCompactActivity {

    /**
     * Replaced by setupPlayer each time a type-3 series detail arrives; the old controller is
     * stopped and released first.
     */
    VideoPlayerController<VideoSource> player;
    SmallVideoView smallVideoView;

    /**
     * Holds the last known play position. setupPlayer loads it from the source, and a switch to
     * mobile data overwrites it with the current position before the dialog opens.
     */
    int playPosition;
    /**
     * Holds the viewing record from the database, a new record for an unseen sid, or the series
     * from a type-3 detail.
     */
    SeriesView series;
    private int seriesNo;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 接收传参
        Intent intent = getIntent();
        // Without an intent nothing is set up, so player, series and danmakuView stay null.
        if (intent != null) {
            String sid = intent.getStringExtra("sid");
            // A missing seriesNo extra defaults to episode 1.
            seriesNo = intent.getIntExtra("seriesNo", 1);
            // 查询数据库是否有该剧的浏览记录
            List<SeriesView> seriesViews = DataSupport.where(
                    new StringBuilder().append("sid = ?").toString(), sid).find(
                    SeriesView.class);
            // The first matching record is reused so that earlier count and name carry over;
            // otherwise a record holding only the sid is created.
            if (seriesViews.size() > 0) {
                // 根据sid有该剧的浏览记录,使用旧的播放记录
                series = seriesViews.get(0);
            } else {
                // 根据sid查不到浏览记录新建一个播放记录
                series = new SeriesView();
                series.setSid(sid);
            }

            smallVideoView = findViewById(R.id.my_small_video_view);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Sizes the video view to the full display in pixels; the cast assumes the view's
            // layout params are FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) smallVideoView.getLayoutParams();
            params.width = displayMetrics.widthPixels;
            params.height = displayMetrics.heightPixels;
            smallVideoView.setLayoutParams(params);
            // EventBus throws when a subscriber registers twice, so registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // setupDanmaku takes its danmaku view from smallVideoView, so it runs after the view
            // is found and sized.
            setupPlayer();
            setupDanmaku();
        }
    }

    /**
     * Builds a VideoSource for the current series and reads the saved position for seriesNo. It
     * packs count, name, position and sid into the VideoInfo that the new controller starts from.
     * onCreate calls it, and so does each type-3 series detail, so an earlier controller is
     * stopped and released before it is replaced.
     */
    private void setupPlayer() {
        VideoSource seriesSource = new VideoSource();
        seriesSource.setSid(series.getSid());

        // 获取该剧的播放进度
        playPosition = seriesSource.getPlayPosition(seriesNo);

        VideoInfo info = new VideoInfo();
        info.setCount(series.getCount());
        info.setName(series.getName());
        info.setPosition(playPosition);
        info.setSid(series.getSid());

        if (player != null) {
            player.stop();
            player.release();
        }
        player = VideoPlayerController.create(smallVideoView, seriesSource, info);
        player.setPlayerListener(playerListener);
    }

    VideoPlayerController.DanmakuEventListener playerListener = new VideoTestPlayerListener(this);

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Only stops playback; the release waits for onDestroy, and onResume can resume the
            // stopped player.
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.release();
        }

        if (danmakuView != null) {
            // dont forget release!
            danmakuView.release();
            // Set to null so that the lifecycle checks treat danmaku as gone.
            danmakuView = null;
        }
        // Writes 20 to the default_danmaku_color preference on every destroy.
        PrefsUtils.putInt("default_danmaku_color", 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the controller reports that it should.
        if (player != null && player.shouldResume()) {
            player.resume();
        }
        // 播放统计
        if (series != null && !StringUtils.isEmpty(series.getName())) {
            // Reached only when the series has a name, so a fresh record without details is not
            // counted; each resume adds one count.
            StatisticsUtil.onEvent(this, "play_hanju_count");
            // 第三方源播放统计
            if (IdValidator.isThirdParty(series.getSid())) {
                // A sid that IdValidator marks as third party adds a second event.
                StatisticsUtil.onEvent(this, "third_play");
            }
        }
        // Marks the start of the visible period, which onPause turns into whole minutes.
        startTime = System.currentTimeMillis();
        // 当弹幕初始化完成，重新开始弹幕
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            // Only a prepared view that onPause has paused is resumed; an unprepared view is left
            // alone.
            danmakuView.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        long interval = System.currentTimeMillis() - startTime;
        // Integer division truncates to whole minutes, e.g. 150000 ms becomes 2, and less than a
        // minute reports 0.
        interval = interval / 1000 / 60;
        StatisticsUtil.onEventValue(this, "single_play_time", interval);
        // 当弹幕初始化完成,暂停弹幕
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onTextReceived(String text) {
        // -1 means there is no player. Only a positive episode number is reported, otherwise null;
        // name and sid are also null when no playback info exists.
        int sNo = -1;
        VideoInfo info = null;
        if (player != null) {
            sNo = player.getSeriesNo();
            info = player.getPlaybackInfo();
        }
        PlayActionReporter.report("play", info != null ? info.getName() : null,
                info != null ? info.getSid() : null, sNo > 0 ? String.valueOf(sNo)
                        : null);
    }

    /**
     * Only streamed videos react; local playback ignores network changes. For netType 3 the
     * position is kept and a dialog opens: its confirm button is labelled to stop playback and
     * goes to the cancel-play listener, and its cancel button continues playback. For netType 1 a
     * no-network dialog opens.
     */
    public void onEventMainThread(ConnectTypeChangedEvent event) {
        if (event.netType == 3 && !player.isLocalVideo()) {
            // Kept in playPosition, the same field that setupPlayer fills, while the dialog is
            // open.
            playPosition = player.getCurrentPosition();

            new SweetAlertDialog(this)
                    .setTitleText("连接异常")
                    .setContentText("检测现在是3G/4G网络，继续播放会消耗手机流量，是否继续播放？")
                    .setConfirmText("取消播放")
                    .setCancelText("继续播放")
                    .setCancelClickListener(new VideoTestContinuePlayClickListener(this))
                    .setConfirmClickListener(new VideoTestCancelPlayClickListener(this)).show();
        } else if (event.netType == 1 && !player.isLocalVideo()) {
            new SweetAlertDialog(this)
                    .setTitleText("连接异常")
                    .setContentText("无网络连接，请检查网络")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new VideoTestNoNetworkClickListener(this)).show();
        }
    }

    /**
     * Only details of type 3 are used. A null series becomes an empty SeriesView with no sid
     * before the player is rebuilt.
     */
    public void onEventMainThread(SvrSeriesDetail svrseries) {
        if (svrseries.getType() == 3) {
            series = svrseries.getSeries();
            if (series == null) {
                // 如果查询不到series，创建新的
                series = new SeriesView();
            }
            setupPlayer();
        }
    }

    //region danmaku

    private float danmakuScale = 0.6f;
    /**
     * Created in setupDanmaku even when there is no danmaku view; the bus handlers below change
     * it, and getDanmakuContext returns it.
     */
    private DanmakuContext danmakuContext;
    IDanmakuView danmakuView;
    BaseDanmakuParser danmakuParser;
    /**
     * Maximum number of rows for danmaku under type key 1, placed into maxLinesPair.
     */
    int scrollMaxLines = 15;
    /**
     * smallTextSize and textSize are both 12, so the padding chosen when sending is 12 either way
     * with these values.
     */
    int smallTextSize = 12;
    int textSize = 12;
    /**
     * Forwards locally added danmaku through the "hanju" sender; its callbacks go to
     * VideoTestDanmakuSendCallback.
     */
    DanmakuView danmakuSender = DanmakuViewFactory.create("hanju",
            new VideoTestDanmakuSendCallback(this));

    /**
     * Takes the danmaku view from smallVideoView and applies the saved danmaku_enable preference,
     * which defaults to shown. It builds the DanmakuContext from DanmakuConfig values and, only
     * when a view exists, prepares that view with a BiliDanmukuParser.
     */
    private void setupDanmaku() {
        // 滚动弹幕最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Key 1 is limited to scrollMaxLines rows, which is 15.
        maxLinesPair.put(1, scrollMaxLines);
        // 禁用重叠弹幕
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, false);
        overlappingEnablePair.put(5, false);

        danmakuView = smallVideoView.getDanmakuView();
        danmakuShown = PrefsUtils.getBoolean("danmaku_enable", true);
        if (danmakuView != null) {
            toggleDanmaku(danmakuShown);
        }

        danmakuContext = DanmakuContext.create();
        // Style 2 takes one stroke-width value. The speed factor is 1000 ×
        // DanmakuConfig.getMinInterval() / 3800, e.g. 3.8 gives 1.0, the same value / 3800 rule
        // that settings type 5 uses.
        danmakuContext.setDanmakuStyle(2,
                new float[]{DanmakuConfig.getStrokeWidth()}).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1000.0f * DanmakuConfig.getMinInterval() / 3800f)
                .setScaleTextSize(DanmakuConfig.getShadowRadius()).setDanmakuTransparency(DanmakuConfig.getAlpha())
                .setMaximumVisibleSizeInScreen(DanmakuConfig.getScrollSpeed())
                .setCacheStuffer(new SpannedCacheStuffer(), new VideoTestStufferProxy(this))
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

        if (danmakuView != null) {
            // Stored in a field because sending a danmaku later reads its displayer density.
            danmakuParser = new BiliDanmukuParser();
            danmakuView.setCallback(new VideoTestDanmakuDrawCallback(this));
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.enableDanmakuDrawingCache(true);

        }
    }

    /**
     * Current visibility, first set from the danmaku_enable preference and then by show events.
     */
    boolean danmakuShown;

    /**
     * Needs danmakuView to be non-null; both callers check this first.
     */
    private void toggleDanmaku(boolean visible) {
        if (visible) {
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
    }

    /**
     * Builds a danmaku from the send event, shows it at the view's current time, then passes it to
     * danmakuSender with the original size code and the color without alpha.
     */
    public void onEventMainThread(BusEventSendDanmaku event) {
        int vType = event.type;
        String text = event.text;
        int vSize = event.size;
        int vColor = event.color;
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
                DanmakuPrefs.toDanmakuType(vType));
        // An unknown type gives no danmaku, and without a view nothing can be drawn; both cases
        // end quietly.
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = text;
        // 弹幕字体大小要跟发送窗口弹幕大小保持一致
        danmaku.padding = vSize == 10 ? smallTextSize : textSize;
        danmaku.priority = 1;
        danmaku.isLive = false;
        // Timing the danmaku at the view's current time makes it appear now.
        danmaku.setTime(danmakuView.getCurrentTime());

        // 根据大中小弹幕设置标识获取对应的速度
        float scale = DanmakuPrefs.getSpeedScale(vSize);
        // Size equals the speed scale × (display density − 0.6), e.g. scale 1.0 at density 2.0
        // gives 1.4.
        danmaku.textSize = scale * (danmakuParser.getDisplayer()
                .getDensity() - danmakuScale);
        int colorNoAlpha = DanmakuPrefs.toColorNoAlpha(vColor);
        danmaku.textColor = colorNoAlpha;
        danmaku.textShadowColor = Color.BLACK;
        // OR-ing in 0xFF000000 makes the border fully opaque, e.g. 0x00FF0000 becomes 0xFFFF0000,
        // while the text color keeps the value without alpha.
        danmaku.borderColor = colorNoAlpha | 0xFF000000;
        danmakuView.addDanmaku(danmaku);
        // The danmaku is added to the local view first, then sent on with the size code and the
        // color without alpha.
        danmakuSender.send(danmaku, vSize, colorNoAlpha);
        StatisticsUtil.onEvent(this, "send_danmu");
    }

    /**
     * Ignored until a danmaku view exists, so danmakuShown keeps its earlier value until then.
     */
    public void onEventMainThread(BusEventShowDanmaku event) {
        if (danmakuView != null) {
            danmakuShown = event.isShow;
            toggleDanmaku(danmakuShown);
        }
    }

    public void onEventMainThread(BusEventDanmakuSettings event) {
        // Each type maps event.value onto one setting of the shared context; unknown types change
        // nothing.
        switch (event.type) {
            case 0:
                // For types 0 to 2, a value of 0 means visible and any other value hides that
                // group.
                danmakuContext.setR2LDanmakuVisibility(event.value == 0);
                break;
            case 1:
                danmakuContext.setFTDanmakuVisibility(event.value == 0);
                break;
            case 2:
                danmakuContext.setFBDanmakuVisibility(event.value == 0);
                break;
            case 3:
                // A value of 0 clears the white list; any other value limits it to the single
                // color 16777215 (0xFFFFFF).
                if (event.value == 0) {
                    danmakuContext.setColorValueWhiteList(new Integer[0]);
                } else {
                    danmakuContext.setColorValueWhiteList(new Integer[]{16777215});
                }
                break;
            case 4:
                danmakuContext.setMaximumVisibleSizeInScreen(event.value);
                break;
            case 5:
                // Same value / 3800 rule as in setupDanmaku, e.g. 7600 gives 2.0.
                float interval = event.value * 1.0f / 3800;
                danmakuContext.setScrollSpeedFactor(interval);
                break;
            case 6:
                int alpha = event.value;
                // Converts a percent to a fraction, e.g. 80 becomes 0.8.
                danmakuContext.setDanmakuTransparency(alpha * 1.0f / 100);
                break;
            case 7:
                int strokeWidth = event.value;
                // Stroke width arrives in hundredths, e.g. 250 gives 2.5.
                danmakuContext.setDanmakuStyle(2,
                        strokeWidth * 1.0f / 100);
                break;
            case 8:
                int shadowRadius = event.value;
                // Text scale also arrives in hundredths, e.g. 120 gives 1.2.
                danmakuContext.setScaleTextSize(shadowRadius * 1.0f / 100);
                break;
        }
    }
    /** The danmaku settings (null before setupDanmaku). */
    DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }
    //endregion danmaku
}
