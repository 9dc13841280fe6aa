/*
 * Plays a web-sourced episode full screen, optionally preceded by ad videos. In portrait, onCreate
 * only sets a portrait layout and returns, so no players are created. In landscape it stacks the
 * main video view and the ad view in one FrameLayout. It builds a WebVideoModel from the Intent's
 * sid, episode number and WebVideoSourceResult, then starts a WebVideoBridge with danmaku and
 * dialog support. Ads, when present, play first through an AdvBridge whose completion starts the
 * main video.
 */
package com.brirenix.hanju.media.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ComponentActivity;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuFactory;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.implement.KVideoView;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.adv.AdvVideoView;
import com.brirenix.hanju.media.implement.adv.AdvBridge;
import com.brirenix.hanju.media.implement.adv.AdvPlaylist;
import com.brirenix.hanju.media.implement.adv.WebVideoCallback;
import com.brirenix.hanju.media.implement.adv.WebVideoBridge;
import com.brirenix.hanju.media.implement.adv.WebVideoModel;
import com.brirenix.hanju.media.implement.adv.AdvCallback;
import com.brirenix.hanju.media.tools.FrameHelper;
import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.config.VideoConfig;
import com.ralmeza.common.share.ShareUtils;

import java.util.List;

public class VideoWebAdvActivity extends BaseHJFragmentActivity {

    private String mSid;

    private KVideoView mVideoView;
    private WebVideoBridge mVideoBridge;

    private AdvVideoView mAdvVideoView;
    private AdvBridge mAdvBridge;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows return here, so activity results are passed on to ShareUtils after the base
        // class.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All window setup happens before super.onCreate and before any content is set.
        FrameHelper.setupWindow(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // The early return leaves every player field null in portrait.
            setContentView(R.layout.activity_vod_portrait);
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setFitsSystemWindows(true);
        mVideoView = VideoViewFactory.createVideoView((ComponentActivity) this);
        // -1 is MATCH_PARENT; the ad view is added second, so it draws over the main video.
        root.addView(mVideoView, new FrameLayout.LayoutParams(-1, -1));
        mAdvVideoView = VideoViewFactory.createAdvVideoView(this);
        root.addView(mAdvVideoView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);

        Intent intent=getIntent();
        mSid = intent.getStringExtra("sid");
        // Episode number defaults to 1 when absent.
        int seriesNo = intent.getIntExtra("seriesNo", 1);
        WebVideoSourceResult vsr = (WebVideoSourceResult) intent.getSerializableExtra("result");
        WebVideoModel mediaModel = new WebVideoModel(mSid, seriesNo, vsr.getSource(),
                vsr.getHeaders());
        RalmezaWebView webView = new RalmezaWebView(this);
        mediaModel.setWebBridge(new WebViewBridge(webView));
        VideoConfig config = VideoConfig.getDefault();
        // This setting is written into the default config that the main bridge receives.
        config.putBoolean("config_pause_on_resume", true);
        mVideoBridge = new WebVideoBridge(mediaModel, mVideoView, config);
        mVideoBridge.setSourceCallback(new WebVideoCallback(mediaModel));
        DanmakuController controller = DanmakuFactory.create(new HJDanmakuView(this), this,
                mVideoView.getDanmakuContainer(), R.id.web_vod_as_controller_widget);
        mVideoBridge.setDanmakuController(controller);
        DialogFragmentCenter dialogCenter = new DialogFragmentCenter(this);
        mVideoBridge.setDialogCenter(dialogCenter);
        // The bridge is started and bound here, but playback waits for play(), either at once or
        // after the ads.
        mVideoBridge.start();
        VideoLifecycle.bind(mVideoBridge, this);

        // Ads run only for a non-null, non-empty ad list.
        if (vsr.getAds() != null && vsr.getAds().size() > 0) {
            ImageSizer.applyAdvMode(mAdvVideoView, this);
            List<WebAdInfo> adInfos = vsr.getAds();
            AdvPlaylist playlist = new AdvPlaylist(adInfos);
            mAdvBridge = new AdvBridge(playlist, mAdvVideoView, VideoConfig.getDefault());
            mAdvBridge.setAdvCallback(new AdvCallback(playlist));
            // On ad completion the ad bridge is reset and its view hidden, so the main video
            // becomes visible and plays.
            mAdvBridge.setCompleteListener(() -> {
                if (mVideoBridge != null) {
                    mAdvBridge.reset();
                    mAdvVideoView.setVisibility(View.GONE);
                    mVideoBridge.play();
                }
            });
            mAdvBridge.start();
            VideoLifecycle.bind(mAdvBridge, this);
        } else {
            // With no ads, the ad view is hidden and the main video starts straight away.
            mAdvVideoView.setVisibility(View.GONE);
            mVideoBridge.play();
        }

    }
}
