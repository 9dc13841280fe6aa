/*
 * Holds the play id, the offset, the enabled flag and the last loaded window [loadedFrom,
 * loadedTo). seek() fetches a 60 s window of the gift timeline unless the shifted position already
 * falls inside the loaded one, and hands the gifts to the LoadListener. sendGift() posts the
 * user's gift at the shifted position and reports the answer to the callback on the main thread.
 */
package com.brirenix.hanju.gift.sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.gift.bean.SvrGift;
import com.brirenix.hanju.gift.bean.SvrGiftSendFeedback;
import com.brirenix.hanju.gift.send.GiftSendCallbacks;
import com.brirenix.hanju.model2.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The gift sender of a playing video. The action it is given is the video's play id (pid); it
 * loads the gifts others sent a minute of the time axis at a time (shifted by the offset), and
 * sends the user's gifts at a play position. Nothing is loaded or sent while gifts are off.
 */
public class ServerGiftSender implements GiftSendCallbacks {

    /** Hears the gifts loaded along the video. */
    public interface LoadListener {
        void onGiftsLoaded(List<SvrGift> gifts);
    }

    /**
     * Length of each loaded stretch of the timeline, in milliseconds.
     */
    private static final int WINDOW_MS = 60000;

    private final String sourceKey;
    private String pid;
    private boolean enabled;
    private int offset;
    /**
     * -1 for both ends marks that no window is loaded, so the first seek always fetches.
     */
    private int loadedFrom = -1;
    private int loadedTo = -1;
    private Callback callback;
    private LoadListener loadListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ServerGiftSender(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setAction(String action) {
        // Only a change of play id drops the loaded window; giving the same id again keeps it.
        if (!TextUtils.equals(pid, action)) {
            loadedFrom = -1;
            loadedTo = -1;
        }
        pid = action;
    }

    @Override
    public void setGiftEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void seek(int position, boolean force) {
        if (!enabled || TextUtils.isEmpty(pid)) {
            return;
        }
        // The position is shifted onto the gift timeline and clamped at 0. For example, position
        // 5000 with offset -8000 gives from 0 and to 60000.
        final int from = Math.max(0, position + offset);
        // With window [0, 60000) loaded, a seek whose shifted position is 30000 is skipped, while
        // 60000 fetches anew. The upper end is exclusive.
        if (!force && from >= loadedFrom && from < loadedTo) {
            return;
        }
        final int to = from + WINDOW_MS;
        // The id is captured so an answer that arrives after setAction switched videos can be
        // recognised and dropped.
        final String requestPid = pid;
        ServiceFactory.create(GiftService.class).sends(pid, from, to).enqueue(new retrofit2.Callback<SvrGiftSends>() {
            @Override
            public void onResponse(Call<SvrGiftSends> call, Response<SvrGiftSends> response) {
                SvrGiftSends body = response.body();
                // The window is recorded only on a successful answer for the same id. A failed or
                // dropped load leaves the old window, so the next seek outside it tries again.
                if (body == null || body.getRescode() != 0 || !TextUtils.equals(requestPid, pid)) {
                    return;
                }
                loadedFrom = from;
                loadedTo = to;
                if (loadListener != null) {
                    // A missing gift list is passed on as an empty list, so listeners never get
                    // null.
                    loadListener.onGiftsLoaded(body.getGifts() == null ? new ArrayList<SvrGift>() : body.getGifts());
                }
            }

            @Override
            public void onFailure(Call<SvrGiftSends> call, Throwable t) {
            }
        });
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void sendGift(int giftId, int count, int position, boolean combo) {
        // Zero or negative counts are ignored, as are sends while gifts are off or no play id is
        // set.
        if (!enabled || TextUtils.isEmpty(pid) || count <= 0) {
            return;
        }
        // The callback is captured at send time, so a later setCallback does not receive this
        // send's answer.
        final Callback answer = callback;
        // The position is shifted by the offset but not clamped, and combo goes to the server as 1
        // or 0.
        ServiceFactory.create(GiftService.class).send(pid, giftId, count, position + offset, combo ? 1 : 0)
                .enqueue(new retrofit2.Callback<SvrGiftSendFeedback>() {
                    @Override
                    public void onResponse(Call<SvrGiftSendFeedback> call, Response<SvrGiftSendFeedback> response) {
                        // the answer is told on the main thread (it updates the gift board)
                        main.post(() -> {
                            if (answer == null) {
                                return;
                            }
                            SvrGiftSendFeedback feedback = response.body();
                            // A response with no parsed body, such as an error status, is reported
                            // as a failed send.
                            if (feedback == null) {
                                answer.onFeedbackError();
                            } else {
                                answer.onFeedback(feedback);
                            }
                        });
                    }

                    // Network or conversion failures also end in onFeedbackError, posted to the
                    // main thread.
                    @Override
                    public void onFailure(Call<SvrGiftSendFeedback> call, Throwable t) {
                        main.post(() -> {
                            if (answer != null) {
                                answer.onFeedbackError();
                            }
                        });
                    }
                });
    }
}
