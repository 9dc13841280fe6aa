/*
 * Builds the small-screen variant of BaseVideoView. getLayoutRes supplies the layout, and
 * initViews binds the inherited controller fields to its children, registers this view as callback
 * on those that take one, and hides or dismisses the overlay controllers. onViewsInitialized runs
 * last, after every field is bound. The overrides add layout-specific handling: mapping type codes
 * onto the level controller, and hiding the select and download controls when their index arrays
 * are empty.
 */
package com.brirenix.hanju.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.controller.BottomController;
import com.brirenix.hanju.media.controller.DanmakuSettingsController;
import com.brirenix.hanju.media.controller.DownloadController;
import com.brirenix.hanju.media.controller.HStateController;
import com.brirenix.hanju.media.controller.LevelController;
import com.brirenix.hanju.media.controller.SelectVideoController;
import com.brirenix.hanju.media.controller.SettingsController;
import com.brirenix.hanju.media.controller.TopController;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.hanju.tv_library.media.controller.SendDanmakuController;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.view.BaseVideoView;
import com.brirenix.tv.view.ExTextureView;

import master.flame.danmaku.controller.IDanmakuView;

public class SmallVideoView extends BaseVideoView {
    public SmallVideoView(Context context) {
        super(context);
    }

    public SmallVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.small_video_view_layout;
    }

    @Override
    protected void initViews() {
        // Each cast assumes the view under that id is exactly this class; a mismatch throws
        // ClassCastException when initViews runs.
        textureView = (ExTextureView) findViewById(R.id.small_video_layout_texture_view);

        topController = (TopController) findViewById(R.id.small_video_top_controller);
        topController.setCallback(this);

        bottomController = (BottomController) findViewById(R.id.small_video_bottom_controller);
        bottomController.setCallback(this);

        settingsController = (SettingsController) findViewById(R.id.small_video_settings_controller);
        settingsController.setCallback(this);
        settingsController.hide();

        stateController = (HStateController) findViewById(R.id.small_video_state_controller);
        stateController.setState(0);
        stateController.setCallback(this);

        levelController = (LevelController) findViewById(R.id.small_video_type_controller);
        levelController.setCallback(this);
        levelController.dismiss();

        downloadController = (DownloadController) findViewById(R.id.small_video_download_controller);
        downloadController.hide();

        selectVideoController = (SelectVideoController) findViewById(R.id.small_video_select_controller);
        selectVideoController.setCallback(this);
        selectVideoController.hide();

        dlnaController = (DLNAController) findViewById(R.id.small_video_dlna_controller);
        dlnaController.hide();

        sendDanmakuController = (SendDanmakuController) findViewById(R.id.small_video_send_danmaku_controller);
        sendDanmakuController.setCallback(this);
        sendDanmakuController.hide();

        danmakuSettingsController = (DanmakuSettingsController) findViewById(R.id.small_video_danmaku_settings_controller);
        danmakuSettingsController.dismiss();

        // The completion overlay, its next-item image and its two texts are handed to the state
        // controller.
        stateController.setCompleteViews(findViewById(R.id.small_video_complete_rl),
                (ImageView) findViewById(R.id.small_video_complete_next_iv),
                (TextView) findViewById(R.id.small_video_complete_next_tv),
                (TextView) findViewById(R.id.small_video_complete_tv));

        webView = (RalmezaWebView) findViewById(R.id.small_video_layout_web_view);

        skipAdHintView = (ImageView) findViewById(R.id.small_video_skip_ad_hint_iv);

        authorView = (TextView) findViewById(R.id.small_video_author_tv);
        authorView.setVisibility(GONE);

        lockView = (ImageView) findViewById(R.id.small_video_lock_iv);
        lockView.setOnClickListener(new LockClickListener(this));

        // Runs only after every field above is bound, so the base class can rely on them.
        onViewsInitialized();
    }

    @Override
    public void setTypeStates(boolean[] typeStates, int curType) {
        if (typeStates != null) {
            // Each index in typeStates stands for a fixed type code: 0 maps to 3, 1 to 2, 2 to 1,
            // and any further index falls back to 3. Example: {true, false, true} with curType 2
            // shows types 3 and 1, hides type 2, and marks 2 as current on both controllers. A
            // null array changes nothing, including curType.
            for (int i = 0; i < typeStates.length; i++) {
                // map the list index to its definition type code
                int realType;
                switch (i) {
                    case 0:
                        realType = 3;
                        break;
                    case 1:
                        realType = 2;
                        break;
                    case 2:
                        realType = 1;
                        break;
                    default:
                        realType = 3;
                        break;
                }
                levelController.setTypeVisibility(realType,typeStates[i]);
            }
            bottomController.setType(curType);
            levelController.setCurrentType(curType);
        }
    }

    @Override
    public void updateSelectVisibility(int[] publishedIndexes) {
        super.updateSelectVisibility(publishedIndexes);
        // publishedIndexes must not be null because its length is read, and an empty array hides
        // the select control. The instanceof guard leaves visibility unchanged when
        // bottomController is another type.
        if (bottomController instanceof BottomController) {
            ((BottomController)bottomController).setSelectVisibility(
                    publishedIndexes.length == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateDownloadVisibility(String vid, int[] downloadIndexes) {
        super.updateDownloadVisibility(vid, downloadIndexes);
        // downloadIndexes must not be null; an empty array hides the download control, and a
        // topController of another type is left untouched.
        if (topController instanceof TopController) {
            ((TopController)topController).setDownloadVisibility(
                    downloadIndexes.length == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public IDanmakuView getDanmakuView() {
        // Looked up on every call rather than cached. findViewById yields null when the id is
        // absent, and the cast passes that null through.
        return (IDanmakuView)findViewById(R.id.small_video_layout_danmaku_view);
    }
}
