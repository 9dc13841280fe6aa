/*
 * Plays a star's live video full screen. onCreate builds the chain: a VideoWebSourceLoader over a
 * RalmezaWebView, a StarLiveConfig from the stid extra, a StarVideoSource that combines them, and
 * a PlayerPresenter that drives the layout's BaseVideoView. The lifecycle callbacks then pass
 * stop, resume and destroy through to the presenter.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media2.live.StarLiveConfig;
import com.brirenix.hanju.media2.live.StarVideoSource;
import com.brirenix.hanju.player.ActivityUtils;
import com.brirenix.hanju.tv_library.media2.VideoWebSourceLoader;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.presenter.PlayerPresenter;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.ui.base.BaseActivity;

public class VideoLiveActivity extends BaseActivity {

    private BaseVideoView videoView;
    private PlayerPresenter<StarVideoSource> playerPresenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the full-screen flag are set before super.onCreate and
        // setContentView, because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_live);
        // Without a stid extra, the stream for id 1 is used.
        int stid = getIntent().getIntExtra("stid", 1);
        VideoWebSourceLoader sourceLoader = new VideoWebSourceLoader(new RalmezaWebView(this));
        StarLiveConfig config = new StarLiveConfig(stid);
        StarVideoSource videoSource = new StarVideoSource(config, sourceLoader);
        videoView = (BaseVideoView) findViewById(R.id.poi_video_view);
        ActivityUtils.attachToActivity(videoView, this);
        playerPresenter = new PlayerPresenter<StarVideoSource>(videoView, videoSource);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (playerPresenter != null) {
            // The surface is released on stop and restored by awakeAfterOnStop in onResume; the
            // player itself is deleted only in onDestroy.
            playerPresenter.destroySurface();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerPresenter != null) {
            playerPresenter.deletePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerPresenter != null) {
            playerPresenter.awakeAfterOnStop();
        }
    }

}
