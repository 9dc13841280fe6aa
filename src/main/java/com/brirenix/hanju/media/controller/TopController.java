/*
 * Draws the player's top bar, with a title and buttons for back, DLNA, download, danmaku settings
 * and settings. Back and title both finish the hosting Activity. DLNA goes to the inherited
 * onDlnaClick, and the other buttons are forwarded to controllerCallback when one is set. setTitle
 * and setDownloadVisibility let the player update the bar after initViews has run.
 */
package com.brirenix.hanju.media.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.AppState;
import com.brirenix.hanju.tv_library.media.controller.BaseTopController;

public class TopController extends BaseTopController implements OnClickListener {

    private TextView titleView;
    private View downloadView;

    public TopController(Context context) {
        super(context);
    }

    public TopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_top_controller;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.small_video_layout_title_tv);
        titleView.setOnClickListener(this);
        findViewById(R.id.small_video_layout_back_rl).setOnClickListener(this);
        findViewById(R.id.small_video_layout_dlna_rl).setOnClickListener(this);
        downloadView = findViewById(R.id.small_video_layout_download_rl);
        downloadView.setOnClickListener(this);
        findViewById(R.id.small_video_layout_share_rl).setVisibility(View.GONE);
        findViewById(R.id.small_video_layout_danmaku_settings_rl).setOnClickListener(this);
        findViewById(R.id.small_video_layout_settings_rl).setOnClickListener(this);

        // The download button is hidden when AppState asks for it; setDownloadVisibility can show
        // it again later.
        if (AppState.shouldHideDownload()) {
            downloadView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_video_layout_back_rl:
                ((Activity)getContext()).finish();
                break;
            case R.id.small_video_layout_title_tv:
                ((Activity)getContext()).finish();
                break;
            case R.id.small_video_layout_dlna_rl:
                onDlnaClick();
                break;
            case R.id.small_video_layout_download_rl:
                // Until a callback is set, clicks on the forwarded buttons do nothing.
                if (controllerCallback != null) {
                    controllerCallback.onDownloadClick();
                }
                break;
            case R.id.small_video_layout_share_rl:
                if (controllerCallback != null) {
                    controllerCallback.onShareClick();
                }
                break;
            case R.id.small_video_layout_danmaku_settings_rl:
                if (controllerCallback != null) {
                    controllerCallback.onDanmakuSettingsClick();
                }
                break;
            case R.id.small_video_layout_settings_rl:
                if (controllerCallback != null) {
                    controllerCallback.onSettingsClick();
                }
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDownloadVisibility(int visibility) {
        // This takes a View visibility constant such as VISIBLE or GONE and overrides the AppState
        // check made in initViews.
        downloadView.setVisibility(visibility);
    }
}
