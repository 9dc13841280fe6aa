/*
 * Runs the bullet-comment (danmaku) overlay of a video screen on the DanmakuFlameMaster library.
 * initDanmaku asks the subclass for the drawing view, builds a DanmakuContext from the saved
 * DanmakuConfig values, and prepares the view with a BiliDanmukuParser. While the activity is
 * resumed it is registered on EventBus: send events add a comment, show events toggle the layer,
 * and settings events change the shared context at once. onPause and onResume pause and resume
 * drawing, and onDestroy releases the view. initDanmaku must run before any send or settings
 * event, because those handlers use danmakuContext without a null check.
 */
package com.brirenix.hanju.ui.activity.common;

import android.os.Bundle;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import com.brirenix.hanju.app.HjRxAppCompactActivity;
import com.brirenix.hanju.event.BusEventDanmakuSettings;
import com.brirenix.hanju.event.BusEventSendDanmaku;
import com.brirenix.hanju.event.BusEventShowDanmaku;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.DanmakuViewFactory;
import com.brirenix.hanju.media2.VideoPlayerController.DanmakuEventListener;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.media.danmaku.DanmakuPrefs;
import com.ralmeza.common.stat.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Subclasses supply the comment source key, the current play position and the drawing view, and
 * may override the no-op overlay hooks.
 */
public abstract class DanmakuActivity extends HjRxAppCompactActivity {
    /**
     * Subtracted from the display density when a sent comment is sized: at density 3.0 the
     * multiplier is 2.4.
     */
    private float textScale = 0.6f;
    /**
     * Line cap for danmaku type 1, put into the maxLines map in initDanmaku.
     */
    int maxScrollLines = 15;
    /**
     * Padding for a sent comment of size 10; normalTextSize is used for every other size, and both
     * are 12 here.
     */
    int smallTextSize = 12;
    int normalTextSize = 12;
    IDanmakuView danmakuController;
    DanmakuContext danmakuContext;
    /**
     * Set only when initDanmaku found a controller; the send handler reads its displayer density.
     */
    BaseDanmakuParser danmakuLoader;
    /**
     * Starts from the danmaku_enable preference and then follows BusEventShowDanmaku.
     */
    boolean danmakuShown;

    /**
     * Listener handed to the player controller, built with this activity.
     */
    protected DanmakuEventListener danmakuCallback = new PlayerDanmakuListener(this);

    /**
     * Built during construction from the subclass key; it records each sent comment and seeks when
     * the layer is shown again.
     */
    DanmakuView danmakuView = DanmakuViewFactory.create(getDanmakuSourceKey(), new DanmakuSendCallback(this));

    /**
     * Empty hooks called for playback commands and overlay changes; GiftActivity overrides them to
     * drive its gift board.
     */
    protected void onReceiveCommand(String action, int position, Bundle extras) {};
    protected void onSetupOverlay() {};
    protected void onShowOverlay() {};
    protected void onHideOverlay() {};
    protected void onSuspendOverlay() {};
    protected void onPositionSync(int position) {};
    protected abstract String getDanmakuSourceKey();
    protected abstract long getPlayPosition();
    protected abstract IDanmakuView createDanmakuController();

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, so the guard keeps this activity from being registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only a prepared view that is paused is resumed, which matches the pause done in onPause.
        if (danmakuController != null && danmakuController.isPrepared() && danmakuController.isPaused()) {
            danmakuController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, no bus event reaches this activity.
        EventBus.getDefault().unregister(this);
        if (danmakuController != null && danmakuController.isPrepared()) {
            danmakuController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is cleared after release so that the null checks in the handlers skip the dead
        // view.
        if (danmakuController != null) {
            danmakuController.release();
            danmakuController = null;
        }
        // Puts 20 under default_danmaku_color each time the activity is destroyed.
        PrefsUtils.putInt("default_danmaku_color", 20);
    }

    /**
     * Builds a comment for the text the user sends. The factory type comes from
     * DanmakuPrefs.toDanmakuType, and nothing happens when the factory returns null or no view
     * exists.
     */
    public void onEventMainThread(BusEventSendDanmaku event) {
        BaseDanmaku item = danmakuContext.mDanmakuFactory.createDanmaku(DanmakuPrefs.toDanmakuType(event.type));
        if (item != null && danmakuController != null) {
            int size = event.size;
            item.text = event.text;
            item.padding = (size == 10) ? smallTextSize : normalTextSize;
            item.priority = 1;
            item.isLive = false;
            // Stamped with the view's current time so that it is drawn at once rather than at a
            // past or future spot.
            item.setTime(danmakuController.getCurrentTime());
            // Size is toTextScale(size) × (density − 0.6): with density 2.0 and a scale of 10,
            // that is 14.
            item.textSize = DanmakuPrefs.toTextScale(size) * (danmakuLoader.getDisplayer().getDensity() - textScale);

            int color = DanmakuPrefs.toColor(event.color);
            item.textColor = color;
            item.textShadowColor = -16777216;
            // The border keeps the chosen color with its alpha forced to ff.
            item.borderColor = 0xff000000 | color;
            // Added both to the live view and to danmakuView, which also gets the raw size and
            // color.
            danmakuController.addDanmaku(item);
            danmakuView.addDanmaku(item, size, color);
            StatisticsUtil.onEvent(this, "send_danmu");
        }
    }

    /**
     * Shows or hides the layer and remembers the choice; it is ignored until a view exists.
     */
    public void onEventMainThread(BusEventShowDanmaku event) {
        if (danmakuController != null) {
            danmakuShown = event.isShow;
            setDanmakuVisible(danmakuShown);
            if (danmakuShown && danmakuView != null) {
                // On showing, danmakuView is moved to the current play position.
                danmakuView.seek((int) getPlayPosition(), true);
            }
        }
    }

    /**
     * event.type picks the setting and event.value carries its amount. For types 0 to 2 the
     * context gets true only when value is 0, and unknown types are ignored.
     */
    public void onEventMainThread(BusEventDanmakuSettings event) {
        switch (event.type) {
            case 0:
                danmakuContext.setR2LDanmakuVisibility(event.value != 0 ? false : true);
                break;
            case 1:
                danmakuContext.setFTDanmakuVisibility(event.value != 0 ? false : true);
                break;
            case 2:
                danmakuContext.setFBDanmakuVisibility(event.value != 0 ? false : true);
                break;
            case 3:
                if (event.value != 0) {
                    // A nonzero value sets a one-entry color whitelist and zero clears it, the
                    // same choice initDanmaku makes from the config.
                    danmakuContext.setColorValueWhiteList(new Integer[] { Integer.valueOf(16777215) });
                } else {
                    danmakuContext.setColorValueWhiteList(new Integer[] {});
                }
                break;
            case 4:
                danmakuContext.setMaximumVisibleSizeInScreen(event.value);
                break;
            case 5:
                // The value is divided by 3800: 3800 gives 1.0 and 1900 gives 0.5. initDanmaku
                // first multiplies the config speed by 1000.
                float speed = event.value * 1.0f / 3800.0f;
                danmakuContext.setScrollSpeedFactor(speed);
                break;
            case 6:
                // Percent to fraction: 80 becomes 0.8.
                float opacity = event.value / 100.0f;
                danmakuContext.setDanmakuTransparency(opacity);
                break;
            case 7:
                float stickySize = event.value / 100.0f;
                // Style 2 with one scale value, the call initDanmaku makes with
                // DanmakuConfig.getFixedTextScale.
                danmakuContext.setDanmakuStyle(2, new float[] { stickySize });
                break;
            case 8:
                // Percent to a text-size factor: 120 becomes 1.2.
                float size = event.value / 100.0f;
                danmakuContext.setScaleTextSize(size);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called by the subclass once its view can be created. The context is built even
     * without a view, so later settings events still have a target.
     */
    protected void initDanmaku() {
        // Keyed by danmaku type: type 1 is capped at maxScrollLines.
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        maxLines.put(1, maxScrollLines);

        // Types 1 and 5 are both given false here.
        HashMap<Integer, Boolean> ltrMode = new HashMap<>();
        ltrMode.put(1, false);
        ltrMode.put(5, false);

        // The controller may be null; the visibility call below is skipped in that case.
        danmakuController = createDanmakuController();

        // When the preference was never saved, the layer is shown.
        danmakuShown = PrefsUtils.getBoolean("danmaku_enable", true);
        if (danmakuController != null) {
            setDanmakuVisible(danmakuShown);
        }
        // 设置弹幕参数
        danmakuContext = DanmakuContext.create(); // 创建弹幕配置
        danmakuContext.setDanmakuStyle(2, new float[] { DanmakuConfig.getFixedTextScale() })
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1000.0f * DanmakuConfig.getSpeed() / 3800.0f)
                .setScaleTextSize(DanmakuConfig.getTextScale())
                .setDanmakuTransparency(DanmakuConfig.getOpacity())
                .setMaximumVisibleSizeInScreen(DanmakuConfig.getMaxLines())
                .setCacheStuffer(new SpannedCacheStuffer(), new DanmakuCacheProxy(this))
                .setMaximumLines(maxLines)
                .preventOverlapping(ltrMode)
                .setR2LDanmakuVisibility(!DanmakuConfig.isScrollEnabled())
                .setFTDanmakuVisibility(!DanmakuConfig.isTopEnabled())
                .setFBDanmakuVisibility(!DanmakuConfig.isBottomEnabled())
                ;
        if (!DanmakuConfig.isColorFilterEnabled()) {
            danmakuContext.setColorValueWhiteList(new Integer[] {});
        } else {
            danmakuContext.setColorValueWhiteList(new Integer[] { Integer.valueOf(16777215) });
        }

        // Parsing and drawing start only when a view exists, and the callback is set before
        // prepare.
        if (danmakuController != null) {
            danmakuLoader = new BiliDanmukuParser();
            danmakuController.setCallback(new DanmakuViewCallback(this));
            danmakuController.prepare(danmakuLoader, danmakuContext);
            danmakuController.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Callers must have checked that danmakuController is not null.
     */
    protected void setDanmakuVisible(boolean shown) {
        if (shown) {
            danmakuController.show();
        } else {
            danmakuController.hide();
        }
    }

    /**
     * Maps a position choice to a factory type: 1→1, 2→5, 3→4, 4→7, and any other value falls back
     * to type 1. For example, position 3 gives a type-4 comment.
     */
    protected BaseDanmaku getDanmakuConfig(int position) {
        if (position == 1) {
            return danmakuContext.mDanmakuFactory.createDanmaku(1);
        } else if (position == 2) {
            return danmakuContext.mDanmakuFactory.createDanmaku(5);
        } else if (position == 3) {
            return danmakuContext.mDanmakuFactory.createDanmaku(4);
        } else if (position == 4) {
            return danmakuContext.mDanmakuFactory.createDanmaku(7);
        }
        return danmakuContext.mDanmakuFactory.createDanmaku(1);
    }
}
