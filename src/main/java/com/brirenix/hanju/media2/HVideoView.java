/*
 * A video player view that inflates its layout, finds each controller panel by id and wires most
 * of them back to itself as their callback. It adds a gift board panel and a gift button on top of
 * the base player. bindData reads an "extra_gift" flag, and showControls uses that flag to decide
 * whether the gift button appears. Action code 100, raised by the gift button, opens the gift
 * panel once the base class has handled the same event. The cast panel is the one panel not wired
 * to this view: a separate inner callback turns its buttons into device actions on the top
 * controller.
 */
package com.brirenix.hanju.media2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import master.flame.danmaku.controller.IDanmakuView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.helper.ActivityUtils;
import com.brirenix.hanju.gift.view.AnimateImageView;
import com.brirenix.hanju.gift.view.GiftBoardController;
import com.brirenix.hanju.gift.view.GiftBoardView;
import com.brirenix.hanju.media2.controller.BottomController;
import com.brirenix.hanju.media2.controller.DownloadController;
import com.brirenix.hanju.media2.controller.HStateController;
import com.brirenix.hanju.media2.controller.LevelController;
import com.brirenix.hanju.media2.controller.SelectVideoController;
import com.brirenix.hanju.media2.controller.SettingsController;
import com.brirenix.hanju.media2.controller.TopController;
import com.brirenix.hanju.media2.controller.gift.GiftController;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.tv.controller.SendDanmakuController;
import com.brirenix.tv.controller.StateController;
import com.brirenix.tv.view.BaseVideoView;
import com.brirenix.tv.view.ExTextureView;
import com.ralmeza.common.stat.StatisticsUtil;

public class HVideoView extends BaseVideoView {
    
    /**
     * Written only by bindData. It stays false until data is bound, so the gift button stays
     * hidden in showControls before then.
     */
    private boolean giftEnabled = false;
    
    private GiftController giftController;
    
    /**
     * Its visibility is switched in showControls and hideControls; it is assigned in initViews, so
     * those calls need initViews to have run first.
     */
    ImageView giftButton;

    public HVideoView(Context context) {
        super(context);
    }

    public HVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.h_video_view_layout;
    }

    @Override
    protected void initViews() {
        // Each cast assumes the layout puts a view of exactly that type under the id; a different
        // view type throws ClassCastException during init.
        textureView = (ExTextureView) findViewById(R.id.small_video_layout_texture_view);
        topController = (TopController) findViewById(R.id.small_video_top_controller);
        topController.setCallback(this);
        bottomController = (BottomController) findViewById(R.id.small_video_bottom_controller);
        bottomController.setCallback(this);
        settingsController = (SettingsController) findViewById(R.id.small_video_danmaku_settings_controller);
        settingsController.setCallback(this);
        settingsController.hideControls();
        stateController = (StateController) findViewById(R.id.small_video_state_controller);
        // The state controller starts in state 0 before any data is bound.
        stateController.setState(0);
        stateController.setCallback(this);
        levelController = (LevelController) findViewById(R.id.small_video_type_controller);
        levelController.setCallback(this);
        levelController.hideControls();
        downloadController = (DownloadController) findViewById(R.id.small_video_download_controller);
        downloadController.hideControls();
        selectVideoController = (SelectVideoController) findViewById(R.id.small_video_select_controller);
        selectVideoController.setCallback(this);
        selectVideoController.hideControls();
        dlnaController = (DLNAController) findViewById(R.id.small_video_dlna_controller);
        // The cast panel reports to DlnaPanelCallback rather than to this view, so its button
        // events never reach onActionEvent here.
        dlnaController.setCallback(new DlnaPanelCallback());
        dlnaController.hideControls();
        sendDanmakuController = (SendDanmakuController) findViewById(R.id.small_video_send_danmaku_controller);
        sendDanmakuController.setCallback(this);
        sendDanmakuController.hideControls();
        giftController = findViewById(R.id.small_video_layout_gift_controller);
        giftController.setCallback(this);
        // The gift controller is appended here by hand to the inherited controllers collection,
        // together with the other panel setup.
        controllers.add(giftController);
        giftController.hideControls();
        // The completion views are bound only when the layout's state controller is an
        // HStateController; with any other StateController they stay unbound.
        if (stateController instanceof HStateController) {
            ((HStateController) stateController).bindEndViews(findViewById(R.id.small_video_complete_rl),
                    (ImageView) findViewById(R.id.small_video_complete_next_iv),
                    (TextView) findViewById(R.id.small_video_complete_next_tv),
                    (TextView) findViewById(R.id.small_video_complete_tv));
        }
        lockView = (ImageView) findViewById(R.id.small_video_lock_iv);
        // Tapping the lock icon leaves lock mode: it clears the flags, hides the icon, then shows
        // the controls. controllerShown is reset first so showControls starts from a hidden state.
        lockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerShown = false;
                lockMode = false;
                v.setVisibility(View.GONE);
                showControls();
            }
        });

        giftButton = findViewById(R.id.small_video_gift_iv);
        giftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 礼物板
                // Code 100 requests the gift board, which onActionEvent below handles (and then
                // passes on to the player).
                onActionEvent(100, null);
            }
        });

        // Runs last, after every controller field above has been assigned.
        onViewsInitialized();
    }
    
    /**
     * The view is looked up on every call rather than cached, and the cast needs the layout view
     * to implement IDanmakuView.
     */
    public IDanmakuView getDanmakuView() {
        return (IDanmakuView) findViewById(R.id.small_video_layout_danmaku_view);
    }
    
    /**
     * Each call links the full-screen animation image to the gift board and sizes that image to
     * the activity. The context must be an Activity, or the cast throws.
     */
    public GiftBoardController getGiftView() {
        GiftBoardView giftBoardView = findViewById(R.id.poi_gift_board_view);
        AnimateImageView rUIV = findViewById(R.id.poi_full_screen_animation_iv);
        ActivityUtils.fitToActivity(rUIV, (android.app.Activity) getContext());
        giftBoardView.setFullScreenAnimationIV(rUIV);
        return giftBoardView;
    }

    @Override
    public void onActionEvent(int nActionType, Bundle bundle) {
        // The base class handles every code first; code 100 then hides the controls, sets
        // giftOpened, shows the gift panel, logs "gift_use_click" and closes the dialog
        // controller.
        super.onActionEvent(nActionType, bundle);
        switch (nActionType) {
            case 100:
                // 礼物板
                hideControls();
                giftOpened = true;
                giftController.showControls();
                StatisticsUtil.onEvent(getContext(), "gift_use_click");
                dialogController.hideControls();
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void showControls() {
        // The gift button appears only when the bound video enabled gifts; otherwise it stays as
        // hideControls left it.
        if (giftEnabled) {
            giftButton.setVisibility(View.VISIBLE);
        }
        super.showControls();
    }
    
    @Override
    public void hideControls() {
        // INVISIBLE rather than GONE, so the button keeps its layout space while hidden.
        giftButton.setVisibility(View.INVISIBLE);
        super.hideControls();
    }
    
    @Override
    public void bindData(VideoInfo videoInfo) {
        super.bindData(videoInfo);
       // Runs after the base bind; videoInfo.extras must be non-null, and a missing key counts as
       // gifts disabled.
       giftEnabled = videoInfo.extras.getBoolean("extra_gift", false); 
    }

    /**
     * The cast panel's buttons (command -1, told apart by "def"): 1015 退出投屏 lets the device go
     * as the top bar's disconnect does, 1017 换设备 opens the top bar's device list.
     */
    private class DlnaPanelCallback implements ControllerCallback {

        @Override
        public void onControllerEvent(int code, Bundle extra) {
            // Only command -1 with a bundle is handled. A missing "def" key reads as 0 and falls
            // to the default case.
            if (code != -1 || extra == null) {
                return;
            }
            switch (extra.getInt("def")) {
                case 1015:
                    ((TopController) topController).disconnectDevice();
                    break;
                case 1017:
                    ((TopController) topController).changeDevice();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int[] getVideoViewWidthAndHeight() {
            // Reports the outer video view's current size, not the cast panel's.
            return new int[]{getWidth(), getHeight()};
        }

        /**
         * Volume, lock and play-state changes from the cast panel are ignored.
         */
        @Override
        public void onVolumeChanged(float volume) {
        }

        @Override
        public void onLockChanged(boolean locked) {
        }

        @Override
        public void onPlayStateChanged(boolean isPlay) {
        }
    }

}
