/*
 * Sets up a player view for live streams. It inflates its own layout and binds the top, bottom,
 * settings, state and DLNA controllers and a lock icon to fields inherited from BaseVideoView. It
 * registers itself as the callback of each controller, so their events come back to it. It also
 * owns a mosaic image over the top-left of the picture, which adjustMosaicLayout sizes and places
 * and showMosaic reveals. Both of those methods use mosaicView, so initViews must have run first.
 */
package com.brirenix.hanju.media2.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media2.controller.SettingsController;
import com.brirenix.hanju.media2.live.controller.LiveBottomController;
import com.brirenix.hanju.media2.live.controller.LiveTopController;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.tv.controller.StateController;
import com.brirenix.tv.view.BaseVideoView;
import com.brirenix.tv.view.ExTextureView;

public class LiveVideoView extends BaseVideoView {
    private ImageView mosaicView;

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.live_video_view_layout;
    }

    @Override
    protected void initViews() {
        // Live playback starts unlocked, with the settings and DLNA panels hidden and the state
        // controller at state 0.
        isLock = false;
        this.mVideoView = ((ExTextureView)findViewById(R.id.small_video_layout_texture_view));
        this.mTopController = ((LiveTopController)findViewById(R.id.small_video_top_controller));
        this.mTopController.setCallback(this);
        this.mBottomController = ((LiveBottomController)findViewById(R.id.small_video_bottom_controller));
        this.mBottomController.setCallback(this);
        this.mSettingsController = ((SettingsController)findViewById(R.id.small_video_settings_controller));
        this.mSettingsController.setCallback(this);
        this.mSettingsController.hide();
        this.mStateController = ((StateController)findViewById(R.id.small_video_state_controller));
        this.mStateController.setState(0);
        this.mStateController.setCallback(this);
        this.mDLNAController = ((DLNAController)findViewById(R.id.small_video_dlna_controller));
        this.mDLNAController.hide();
        this.mLockIv = ((ImageView)findViewById(R.id.small_video_lock_iv));
        this.mLockIv.setOnClickListener(new LockClickListener(this));
        mosaicView = (ImageView)findViewById(R.id.live_video_layout_mosaic_iv);

        // resetViews runs last, after every view above has been looked up.
        resetViews();
    }

    @Override
    public void adjustMosaicLayout(int videoWidth, int videoHeight) {
        super.adjustMosaicLayout(videoWidth, videoHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        // size of the video area shown inside this view, keeping the aspect ratio
        int w = 0, h = 0;
        // Cross-multiplying compares the view's and the video's aspect ratios without dividing: a
        // relatively wider view is limited by its height, otherwise by its width. For a 1280x720
        // view and a 1920x1080 video both products are 1382400, so the width branch gives w=1280
        // and h=720.
        if (params.height * videoWidth < params.width * videoHeight) {
            h = params.height;
            w = h * videoWidth / videoHeight;
        } else {
            w = params.width;
            h = w * videoHeight / videoWidth;
        }
        // The mosaic is scaled as if drawn on a 1280x720 frame: a 24-pixel margin, a 200-pixel
        // width and a height of a quarter of the width. For the 1280x720 case that gives margin
        // 24, width 200 and height 50.
        int margin = h * 24 / 720;
        w = w * 200 / 1280;
        RelativeLayout.LayoutParams mosaicLP = (RelativeLayout.LayoutParams) mosaicView
                .getLayoutParams();
        mosaicLP.leftMargin = margin;
        mosaicLP.topMargin = margin;
        mosaicLP.width = w;
        mosaicLP.height = w / 4;
        mosaicView.setLayoutParams(mosaicLP);
    }

    @Override
    public void showMosaic() {
        super.showMosaic();
        mosaicView.setVisibility(View.VISIBLE);
    }
}
