package com.brirenix.hanju.danmaku;

import java.util.HashMap;

import com.brirenix.hanju.tv_library.PrefsUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The user's danmaku display settings. Each slider is stored as its progress (0..100) and turned
 * into its value here; the block switches are stored as booleans.
 */
public class DanmakuConfig {

    private static final String KEY_SCROLL_BLOCKED = "danmaku_scroll_blocked";
    private static final String KEY_TOP_BLOCKED = "danmaku_top_blocked";
    private static final String KEY_BOTTOM_BLOCKED = "danmaku_bottom_blocked";
    private static final String KEY_COLORFUL_BLOCKED = "danmaku_colorful_blocked";
    private static final String KEY_MAX = "danmaku_max_progress";
    private static final String KEY_SPEED = "danmaku_speed_progress";
    private static final String KEY_ALPHA = "danmaku_alpha_progress";
    private static final String KEY_STROKE = "danmaku_stroke_progress";
    private static final String KEY_SIZE = "danmaku_size_progress";

    /** white: the only colour left when colourful danmaku are blocked */
    private static final int WHITE = 0xFFFFFF;

    // --- block switches ---

    public static boolean isScrollBlocked() {
        return PrefsUtils.getBoolean(KEY_SCROLL_BLOCKED, false);
    }

    public static void setScrollBlocked(boolean blocked) {
        PrefsUtils.putBoolean(KEY_SCROLL_BLOCKED, blocked);
    }

    public static boolean isTopBlocked() {
        return PrefsUtils.getBoolean(KEY_TOP_BLOCKED, false);
    }

    public static void setTopBlocked(boolean blocked) {
        PrefsUtils.putBoolean(KEY_TOP_BLOCKED, blocked);
    }

    public static boolean isBottomBlocked() {
        return PrefsUtils.getBoolean(KEY_BOTTOM_BLOCKED, false);
    }

    public static void setBottomBlocked(boolean blocked) {
        PrefsUtils.putBoolean(KEY_BOTTOM_BLOCKED, blocked);
    }

    public static boolean isColorfulBlocked() {
        return PrefsUtils.getBoolean(KEY_COLORFUL_BLOCKED, false);
    }

    public static void setColorfulBlocked(boolean blocked) {
        PrefsUtils.putBoolean(KEY_COLORFUL_BLOCKED, blocked);
    }

    // --- slider positions (0..100) ---

    public static int getMaxIndex() {
        return PrefsUtils.getInt(KEY_MAX, 0);
    }

    public static void setMaxIndex(int index) {
        PrefsUtils.putInt(KEY_MAX, index);
    }

    public static int getSpeedIndex() {
        return PrefsUtils.getInt(KEY_SPEED, 50);
    }

    public static void setSpeedIndex(int index) {
        PrefsUtils.putInt(KEY_SPEED, index);
    }

    public static int getAlphaIndex() {
        return PrefsUtils.getInt(KEY_ALPHA, 100);
    }

    public static void setAlphaIndex(int index) {
        PrefsUtils.putInt(KEY_ALPHA, index);
    }

    public static int getStrokeIndex() {
        return PrefsUtils.getInt(KEY_STROKE, 50);
    }

    public static void setStrokeIndex(int index) {
        PrefsUtils.putInt(KEY_STROKE, index);
    }

    public static int getSizeIndex() {
        return PrefsUtils.getInt(KEY_SIZE, 50);
    }

    public static void setSizeIndex(int index) {
        PrefsUtils.putInt(KEY_SIZE, index);
    }

    // --- slider position to value ---

    /** 0 is "auto" and 100 "unlimited" (both: no count limit); otherwise the count itself. */
    public static int getMaxCount(int index) {
        if (index <= 0 || index >= 100) {
            return -1;
        }
        return index;
    }

    /** Seconds a scrolling danmaku takes to cross: 10 s at 0 down to 3 s at 100. */
    public static float getScrollSeconds(int index) {
        return 10f - 7f * clamp(index) / 100f;
    }

    /** Opacity in percent, at least 10. */
    public static float getAlpha(int index) {
        return Math.max(10, clamp(index));
    }

    /** Outline width in pixels, 0 to 4. */
    public static float getStrokeWidth(int index) {
        return 4f * clamp(index) / 100f;
    }

    /** Text size factor: 0.5 at 0, 1.0 at 50, 2.0 at 100. */
    public static float getSizeScale(int index) {
        int p = clamp(index);
        if (p <= 50) {
            return 0.5f + p / 100f;
        }
        return 1.0f + (p - 50) / 50f;
    }

    private static int clamp(int index) {
        return Math.max(0, Math.min(100, index));
    }

    /**
     * A display context for a danmaku view in the given place ("full_screen", "portrait_screen",
     * "float", "top_float"), built from the stored settings. Portrait and floating views show
     * fewer lines and only scrolling danmaku stay apart.
     */
    public static DanmakuContext create(String place) {
        DanmakuContext context = DanmakuContext.create();
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        HashMap<Integer, Boolean> overlapping = new HashMap<>();
        overlapping.put(BaseDanmaku.TYPE_SCROLL_RL, false);
        overlapping.put(BaseDanmaku.TYPE_FIX_TOP, false);
        if ("full_screen".equals(place)) {
            maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 15);
        } else if ("portrait_screen".equals(place)) {
            maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        } else {
            // floating views
            maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 3);
        }
        context.setDanmakuStyle(DanmakuContext.DANMAKU_STYLE_STROKEN, getStrokeWidth(getStrokeIndex()))
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(getScrollSeconds(getSpeedIndex()) * 1000f / 3800f)
                .setScaleTextSize(getSizeScale(getSizeIndex()))
                .setDanmakuTransparency(getAlpha(getAlphaIndex()) / 100f)
                .setMaximumLines(maxLines)
                .preventOverlapping(overlapping)
                .setMaximumVisibleSizeInScreen(getMaxCount(getMaxIndex()))
                .setR2LDanmakuVisibility(!isScrollBlocked())
                .setFTDanmakuVisibility(!isTopBlocked())
                .setFBDanmakuVisibility(!isBottomBlocked());
        if (isColorfulBlocked()) {
            context.setColorValueWhiteList(WHITE);
        }
        return context;
    }

    // --- the same settings under the names the older player's panel uses ---

    public static int getMaxProgress() { return getMaxIndex(); }

    public static void saveMaxProgress(int progress) { setMaxIndex(progress); }

    public static int getSpeedProgress() { return getSpeedIndex(); }

    public static void saveSpeedProgress(int progress) { setSpeedIndex(progress); }

    public static int getAlphaProgress() { return getAlphaIndex(); }

    public static void saveAlphaProgress(int progress) { setAlphaIndex(progress); }

    public static int getStrokeProgress() { return getStrokeIndex(); }

    public static void saveStrokeProgress(int progress) { setStrokeIndex(progress); }

    public static int getSizeProgress() { return getSizeIndex(); }

    public static void saveSizeProgress(int progress) { setSizeIndex(progress); }

    public static int toMaxCount(int progress) { return getMaxCount(progress); }

    public static float toSpeedSeconds(int progress) { return getScrollSeconds(progress); }

    public static float toAlphaPercent(int progress) { return getAlpha(progress); }

    public static float toStrokeWidth(int progress) { return getStrokeWidth(progress); }

    public static float toSizeScale(int progress) { return getSizeScale(progress); }

    // --- the same settings under the names the full-screen player (DanmakuActivity) reads ---

    /** The outline width of stroked danmaku. */
    public static float getFixedTextScale() { return getStrokeWidth(getStrokeIndex()); }

    /** Seconds a scrolling danmaku takes to cross. */
    public static float getSpeed() { return getScrollSeconds(getSpeedIndex()); }

    /** The text size factor. */
    public static float getTextScale() { return getSizeScale(getSizeIndex()); }

    /** Opacity as a fraction (0.1..1). */
    public static float getOpacity() { return getAlpha(getAlphaIndex()) / 100f; }

    /** The most danmaku on screen at once, -1 for no limit. */
    public static int getMaxLines() { return getMaxCount(getMaxIndex()); }

    /** Whether the switch that blocks scrolling danmaku is on. */
    public static boolean isScrollEnabled() { return isScrollBlocked(); }

    /** Whether the switch that blocks top danmaku is on. */
    public static boolean isTopEnabled() { return isTopBlocked(); }

    /** Whether the switch that blocks bottom danmaku is on. */
    public static boolean isBottomEnabled() { return isBottomBlocked(); }

    /** Whether the colour filter (white only) is on. */
    public static boolean isColorFilterEnabled() { return isColorfulBlocked(); }

    // --- and under the names the older series player (VideoTestActivity) reads ---

    /** The outline width of stroked danmaku (as getFixedTextScale). */
    public static float getStrokeWidth() { return getFixedTextScale(); }

    /** Seconds a scrolling danmaku takes to cross (as getSpeed). */
    public static float getMinInterval() { return getSpeed(); }

    /** The text size factor (as getTextScale). */
    public static float getShadowRadius() { return getTextScale(); }

    /** Opacity as a fraction (as getOpacity). */
    public static float getAlpha() { return getOpacity(); }

    /** The most danmaku on screen at once (as getMaxLines). */
    public static int getScrollSpeed() { return getMaxLines(); }

    /**
     * The danmaku on/off switch ("danmaku_enable", on by default) that every player and detail
     * page watches; a value set here is stored.
     */
    public static final class DanmakuSwitch extends androidx.lifecycle.MutableLiveData<Boolean> {
        private static final DanmakuSwitch INSTANCE = new DanmakuSwitch();

        private DanmakuSwitch() {
            super(PrefsUtils.getBoolean("danmaku_enable", true));
        }

        public static DanmakuSwitch getInstance() {
            return INSTANCE;
        }

        @Override
        public void setValue(Boolean value) {
            if (value != null) {
                PrefsUtils.putBoolean("danmaku_enable", value);
            }
            super.setValue(value);
        }
    }
}
