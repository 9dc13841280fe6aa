/*
 * Previews one selected local video and lets the user continue to VideoDraftSubmitActivity. The
 * PhotoInfo arrives as the serializable "videoInfo" extra and is forwarded under the same key,
 * while the optional "from" extra tags an analytics count. When the submit screen finishes with
 * result code 1, this screen returns 1 to its own caller and closes, so the chain of screens
 * unwinds together.
 */
package com.brirenix.hanju.contribute.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.LinkRouter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;

import java.io.File;

public class VideoDraftPreviewActivity extends BaseHJFragmentActivity {

    /**
     * Identifies the submit screen's result in onActivityResult.
     */
    private static final int OPEN_DRAFT_REQUEST_CODE = 1150;

    private PhotoInfo mPhotoInfo;
    private String mFrom;

    private void initViews() {
        ImageView iv_preview = findViewById(R.id.iv_preview);
        // The thumbnail is loaded by Glide from the file path. Tapping it opens that same path in
        // the local video player through LinkRouter.
        Glide.with(this).load(mPhotoInfo.getPath())
                .into(iv_preview);
        iv_preview.setOnClickListener(v -> {
            LinkRouter.openLocalVideo(v.getContext(), mPhotoInfo.getPath());
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tv_submit_video_draft).setOnClickListener(v -> {
            // The file may have been removed after it was picked, so its existence is checked
            // before navigating. If it is gone, a toast is shown and the user stays here.
            if (!new File(mPhotoInfo.getPath()).exists()) {
                ToastUtils2.show("视频不存在");
                return;
            }

            Intent intent = new Intent();
            intent.setClass(this, VideoDraftSubmitActivity.class);
            intent.putExtra("videoInfo", mPhotoInfo);
            this.startActivityForResult(intent, OPEN_DRAFT_REQUEST_CODE);
            // A null or empty source is counted as "unknown".
            EventTracker.track(this, "video_draft_edit_open_count",
                    !TextUtils.isEmpty(mFrom) ? mFrom : "unknown");
            sendSensorsData();
        });
    }

    private void sendSensorsData() {
        EventBuilder.create("ugc_video_select").send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_DRAFT_REQUEST_CODE) {
            // Only result code 1 closes this screen. Any other code, such as a plain back press,
            // leaves the preview open.
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before initViews, which dereferences mPhotoInfo immediately, so callers
        // must always supply the extra.
        mPhotoInfo = (PhotoInfo) getIntent().getSerializableExtra("videoInfo");
        setContentView(R.layout.activity_draft_preview);
        mFrom = getIntent().getStringExtra("from");

        initViews();
    }
}
