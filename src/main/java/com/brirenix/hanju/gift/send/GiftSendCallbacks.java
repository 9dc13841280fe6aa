package com.brirenix.hanju.gift.send;

import com.brirenix.hanju.gift.bean.SvrGiftSendFeedback;

/**
 * The gift sender of a playing video: it follows the play position (seek, offset) to load the
 * gifts other viewers sent along the video, and sends the user's own gifts at a position. The
 * answer to a send goes to the Callback set last.
 */
public interface GiftSendCallbacks {

    /** Told the server's answer to a gift send. */
    interface Callback {
        void onFeedback(SvrGiftSendFeedback feedback);

        void onFeedbackError();
    }

    /** The command (play source action) the video was opened with. */
    void setAction(String action);

    /** Whether the video takes gifts at all; without it nothing is loaded or sent. */
    void setGiftEnabled(boolean enabled);

    /** Milliseconds the video's gift timeline is shifted by. */
    void setOffset(int offset);

    /** Moves to a play position (ms); force reloads the gifts around it. */
    void seek(int position, boolean force);

    void setCallback(Callback callback);

    /** Sends count of a gift at a play position (ms); combo marks a continued hit. */
    void sendGift(int giftId, int count, int position, boolean combo);
}
