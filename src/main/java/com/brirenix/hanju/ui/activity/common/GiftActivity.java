/*
 * Adds a gift overlay on top of the danmaku screen. initGiftView gets the board from the subclass
 * and shows it unless the gift_block preference is set. Lifecycle and overlay hooks pause, resume
 * or clear the board, while playback commands and position syncs move giftController to the play
 * position. Bus events, delivered only while DanmakuActivity keeps this activity registered, send
 * gifts, toggle the board and raise login prompts. initGiftView has to run before gift events
 * arrive, since several handlers use giftView without a null check.
 */
package com.brirenix.hanju.ui.activity.common;

import android.os.Bundle;
import android.os.Handler;

import com.brirenix.hanju.event.BusEventSendGift;
import com.brirenix.hanju.event.BusEventShowGift;
import com.brirenix.hanju.event.BusEventVideoDialog;
import com.brirenix.hanju.event.BusEventVideoPause;
import com.brirenix.hanju.gift.effect.GiftEffectFactory;
import com.brirenix.hanju.gift.effect.GiftEffectMessage;
import com.brirenix.hanju.gift.send.GiftSendCallbacks;
import com.brirenix.hanju.gift.sender.GiftSenderFactory;
import com.brirenix.hanju.gift.view.GiftBoardController;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.dialog.PromptDialogs;
import com.ralmeza.common.loading.LoadingView;
import com.ralmeza.common.stat.StatisticsUtil;

import de.greenrobot.event.EventBus;

public abstract class GiftActivity extends DanmakuActivity {
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity.
     */
    private Handler handler = new Handler();
    GiftBoardController giftView;
    boolean giftShown;
    /**
     * Built during construction from the subclass key, with a callback back into this activity.
     */
    GiftSendCallbacks giftController = GiftSenderFactory.create(getGiftSourceKey(), new GiftSenderCallback(this));
    LoadingView loadingView;

    protected abstract String getGiftSourceKey();
    protected abstract GiftBoardController createGiftView();

    /**
     * Wires the callback before prepare, then applies the stored visibility.
     */
    public void initGiftView() {
        giftView = createGiftView();
        giftView.setCallback(new GiftViewCallback(this));
        giftView.prepare();
        // With no saved preference the board is shown.
        giftShown = !PrefsUtils.getBoolean("gift_block", false);
        setGiftVisible(giftShown);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a visible board is resumed.
        if (giftView != null && giftView.isGiftVisible()) {
            giftView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (giftView != null) {
            giftView.pause();
        }
    }

    @Override
    protected void onReceiveCommand(String action, int position, Bundle extras) {
        super.onReceiveCommand(action, position, extras);

        giftController.setAction(action);
        // extras must not be null; a missing extra_offset counts as 0.
        int lastPosition = extras.getInt("extra_offset", 0);

        boolean isBatchGiftFeature = extras.getBoolean("extra_gift", false);
        giftController.setGiftEnabled(isBatchGiftFeature);
        giftController.setOffset(lastPosition);

        // The controller is only seeked while gifts are shown, but the board always seeks.
        if (giftView != null) {
            if (giftShown && giftController != null) {
                giftController.seek(position, true);
            }
            giftView.seekTo(position);
        }
    }

    @Override
    protected void onSetupOverlay() {
        super.onSetupOverlay();
        if (giftView != null) {
            // Preparing an overlay empties the board and stops it until onShowOverlay resumes it.
            giftView.clearGifts();
            giftView.pause();
        }
    }

    @Override
    protected void onShowOverlay() {
        super.onShowOverlay();
        if (giftView != null) {
            giftView.resume();
        }
    }

    @Override
    protected void onHideOverlay() {
        super.onHideOverlay();
        if (giftView != null) {
            giftView.pause();
        }
    }

    @Override
    protected void onSuspendOverlay() {
        super.onSuspendOverlay();
        if (giftView != null) {
            giftView.pause();
        }
    }

    @Override
    protected void onPositionSync(int position) {
        super.onPositionSync(position);
        if (giftView != null) {
            // The board gets the activity's own play position, while the controller is seeked to
            // the synced position it was given.
            giftView.updatePosition(getPlayPosition());
            if (giftShown) {
                giftController.seek(position, true);
            }
        }
    }

    /**
     * needShow and upload are separate: a gift can be animated, uploaded, or both. The upload
     * carries the current play position, and a comboId above 0 marks it as part of a combo.
     */
    public void onEventMainThread(BusEventSendGift event) {
        if (event.needShow) {
            GiftEffectMessage message = GiftEffectFactory.create(event);
            // When no effect can be built from the event, nothing is animated and the callback is
            // left unchanged.
            if (message != null) {
                giftController.setCallback(event.callback);
                giftView.addGift(message);
            }
        }
        if (event.upload) {
            giftController.sendGift(event.giftId, event.count, (int) getPlayPosition(), event.comboId > 0);
            StatisticsUtil.onEvent(this, "gift_send_count");
        }
    }

    public void onEventMainThread(BusEventShowGift event) {
        if (giftView != null) {
            giftShown = event.isShow;
            setGiftVisible(giftShown);
            // On showing, the controller catches up to the current play position.
            if (giftShown) {
                giftController.seek((int) getPlayPosition(), true);
            }
        }
    }

    /**
     * Type 0 also posts a pause event, so the video stops while the login prompt is open. Types
     * other than 0 and 1 are ignored.
     */
    public void onEventMainThread(BusEventVideoDialog event) {
        switch (event.type) {
            case 0:
                showLoginDialog("登录后才可使用道具");
                EventBus.getDefault().post(new BusEventVideoPause(true));
                break;
            case 1:
                showLoginDialog("登录后才可发送所有类型的弹幕");
                break;
        }
    }

    /**
     * giftView must already exist.
     */
    private void setGiftVisible(boolean shown) {
        if (shown) {
            giftView.showGifts();
        } else {
            giftView.hideGifts();
        }
    }

    private void showLoginDialog(String hint) {
        // The confirm, cancel and dismiss listeners share this one action object.
        final LoginDialogAction loginDialog = new LoginDialogAction(this);
        final LoginDialogDismissListener onDismissListener = new LoginDialogDismissListener(this,
                loginDialog);
        PromptDialogs
                .create(this, hint, new LoginDialogConfirmListener(this, loginDialog),
                        new LoginDialogCancelListener(this, loginDialog), onDismissListener, true)
                .show();
    }

    /**
     * Queues a board update on the handler's thread instead of running it in the caller.
     */
    final void postGiftRunnable() {
        handler.post(new GiftViewUpdateRunnable(this));
    }
}
