package com.brirenix.hanju.media.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.BaseHJFragmentActivity;

/**
 * Plays the video (extra "gvid") picked for a new topic, so the writer can check it before
 * posting; back closes it.
 */
public class TopicVideoPreviewActivity extends BaseHJFragmentActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_video_preview);
        findViewById(R.id.topic_video_preview_back).setOnClickListener(v -> finish());
        mVideoView = findViewById(R.id.topic_video_preview_view);
        String gvid = getIntent().getStringExtra("gvid");
        // a video that can't be played just stays black (no system error dialog)
        mVideoView.setOnErrorListener((mp, what, extra) -> true);
        if (gvid != null && !gvid.isEmpty()) {
            mVideoView.setVideoURI(Uri.parse(AppConfig.getInstance().getApiHost() + "/video/stream?gvid=" + Uri.encode(gvid)));
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
