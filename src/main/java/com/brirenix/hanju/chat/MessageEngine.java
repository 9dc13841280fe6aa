/*
 * Network answers are posted back through mHandler to the main looper, so onRead and onSent change
 * state on that thread. A read goes from poll to the enqueued messages call, then onRead, then
 * scheduleNext, which posts the next poll after the interval. start must be called before any read
 * happens, and pause, stop and switchRoom break the loop by removing the posted poll. mCall marks
 * the current read, so the answers of cancelled or replaced reads are dropped. Sends share
 * mSentIds and mPendingSends with reads: while a send is unanswered, reads report nothing.
 */
package com.brirenix.hanju.chat;

import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.model2.ServiceFactory;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one live room's chat: reads the room's new messages from the server every few seconds
 * while started and not paused, reports each to the listener with the online count, and sends the
 * user's messages. The user's own messages are not reported again when they come back in a read,
 * since the screen shows them when the send succeeds.
 */
public class MessageEngine {

    public interface MessageListener {
        void onMessageReady(com.brirenix.hanju.chat.bean.SvrLiveMessage message);

        void onOnlineCountUpdated(int onlineCount);

        void onSendResult(String content, int msgType, boolean succeed, String errMsg);
    }

    /**
     * Counted from the end of one read, not at a fixed rate, because scheduleNext runs only after
     * an answer or failure.
     */
    static final long POLL_INTERVAL_MILLIS = 3000;

    private final int mType;
    private final MessageListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids of the user's own sent messages in the current room; each is removed the first time a
     * read returns it, so it is skipped once.
     */
    private final Set<Long> mSentIds = new HashSet<>();
    private int mRoomId;
    /**
     * Newest message id already taken in; 0 means reading starts from the beginning of the room.
     */
    private long mLastId;
    /**
     * Sends without an answer yet; while above zero, reads neither report messages nor advance
     * mLastId, so the same range is read again.
     */
    private int mPendingSends;
    private boolean mStarted;
    private boolean mPaused;
    /**
     * Keeps at most one read in flight; poll returns early while it is set.
     */
    private boolean mLoading;
    private Call<LiveMessagesResult> mCall;

    private final Runnable mPollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    MessageEngine(int type, int roomId, MessageListener listener) {
        mType = type;
        mRoomId = roomId;
        mListener = listener;
    }

    public void start() {
        mStarted = true;
        poll();
    }

    public void pause() {
        mPaused = true;
        // A read already in flight still finishes, but scheduleNext will not post another while
        // paused.
        mHandler.removeCallbacks(mPollRunnable);
    }

    public void resume() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        if (mStarted) {
            poll();
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mPollRunnable);
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        mLoading = false;
    }

    /** Leaves the current room for another; its messages start from the beginning. */
    public void switchRoom(int roomId) {
        mHandler.removeCallbacks(mPollRunnable);
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        mLoading = false;
        mRoomId = roomId;
        mLastId = 0;
        mSentIds.clear();
        if (mStarted) {
            poll();
        }
    }

    public void sendContent(final String content, final int msgType) {
        // The room is captured so an answer arriving after switchRoom does not put its id into the
        // new room's set.
        final int roomId = mRoomId;
        mPendingSends++;
        ServiceFactory.create(LiveChatService.class).send(mType, roomId, content, msgType)
                .enqueue(new Callback<LiveSendResult>() {
                    @Override
                    public void onResponse(Call<LiveSendResult> call, final Response<LiveSendResult> response) {
                        mHandler.post(() -> onSent(content, msgType, roomId, response.body()));
                    }

                    @Override
                    public void onFailure(Call<LiveSendResult> call, Throwable t) {
                        mHandler.post(() -> {
                            // A failed send still lowers the count, otherwise reads would stay
                            // held back for good.
                            mPendingSends--;
                            mListener.onSendResult(content, msgType, false, null);
                        });
                    }
                });
    }

    private void onSent(String content, int msgType, int roomId, LiveSendResult result) {
        mPendingSends--;
        if (result != null && result.getRescode() == 0) {
            if (roomId == mRoomId) {
                mSentIds.add(result.getId());
            }
            mListener.onSendResult(content, msgType, true, null);
        } else {
            mListener.onSendResult(content, msgType, false, result == null ? null : result.getMsg());
        }
    }

    private void poll() {
        // Clears any posted poll first so a direct call and a scheduled one cannot both run.
        mHandler.removeCallbacks(mPollRunnable);
        if (!mStarted || mPaused || mLoading) {
            return;
        }
        mLoading = true;
        final int roomId = mRoomId;
        mCall = ServiceFactory.create(LiveChatService.class).messages(mType, roomId, mLastId);
        mCall.enqueue(new Callback<LiveMessagesResult>() {
            @Override
            public void onResponse(final Call<LiveMessagesResult> call, final Response<LiveMessagesResult> response) {
                mHandler.post(() -> onRead(call, roomId, response.body()));
            }

            @Override
            public void onFailure(final Call<LiveMessagesResult> call, Throwable t) {
                mHandler.post(() -> {
                    // Only the current, uncancelled read frees the loading flag and schedules
                    // again.
                    if (call == mCall && !call.isCanceled()) {
                        mLoading = false;
                        scheduleNext();
                    }
                });
            }
        });
    }

    private void onRead(Call<LiveMessagesResult> call, int roomId, LiveMessagesResult result) {
        // an answer of a read that was cancelled (room switched, engine stopped) is dropped
        if (call != mCall || call.isCanceled() || roomId != mRoomId) {
            return;
        }
        mLoading = false;
        if (result != null && result.getRescode() == 0) {
            // while a send is unanswered its message may be in this read; read these again later
            if (mPendingSends == 0 && result.getMessages() != null) {
                for (LiveMessagesResult.Item item : result.getMessages()) {
                    // With 42 in mSentIds and a read of 41 and 42, 41 is reported while 42 is
                    // removed from the set and not shown twice.
                    if (!mSentIds.remove(item.getId())) {
                        mListener.onMessageReady(item);
                    }
                }
            }
            if (mPendingSends == 0) {
                // Math.max keeps the position from moving backwards if the server answers with a
                // lower last id.
                mLastId = Math.max(mLastId, result.getLast());
            }
            mListener.onOnlineCountUpdated(result.getOnline());
        }
        // A failed or non-zero answer still schedules the next read, so the polling continues.
        scheduleNext();
    }

    private void scheduleNext() {
        if (mStarted && !mPaused) {
            mHandler.postDelayed(mPollRunnable, POLL_INTERVAL_MILLIS);
        }
    }
}
