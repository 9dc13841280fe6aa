package com.brirenix.hanju.gift.view;

import com.brirenix.hanju.gift.bean.SvrGift;
import com.brirenix.hanju.gift.effect.GiftEffectMessage;

import java.util.List;

/**
 * The gift board over the video: it keeps a clock in step with the video and shows the gifts
 * sent at each moment as banners and animations. Some callers use the second set of names
 * (prepare, addGift, clearGifts, ...), which lead to the same work.
 */
public interface GiftBoardController {

    /** Adds gifts (in time order) to show when the board clock reaches them. */
    void addGifts(List<SvrGift> gifts);

    /** Shows a banner at once. */
    void showEffectMessage(GiftEffectMessage message);

    /** Drops every gift not shown yet. */
    void reset();

    /** The board clock, in milliseconds of the video. */
    long getCurrentTime();

    /** Starts the clock at 0. */
    void start();

    /** Moves the clock; only gifts at or after the time stay. */
    void seekTo(long time);

    void resume();

    void pause();

    void show();

    void hide();

    boolean isPaused();

    void setCallback(GiftBoardListener listener);

    default void prepare() {
        start();
    }

    default void addGift(GiftEffectMessage message) {
        showEffectMessage(message);
    }

    default void clearGifts() {
        reset();
    }

    /** The video reached this position: the clock follows it. */
    default void updatePosition(long position) {
        seekTo(position);
    }

    default void showGifts() {
        show();
    }

    default void hideGifts() {
        hide();
    }

    default boolean isGiftVisible() {
        return !(this instanceof android.view.View)
                || ((android.view.View) this).getVisibility() == android.view.View.VISIBLE;
    }

    /** Hears the board clock as it moves on. */
    interface GiftBoardListener {
        void onGiftBoardTick(long currentTime);
    }
}
