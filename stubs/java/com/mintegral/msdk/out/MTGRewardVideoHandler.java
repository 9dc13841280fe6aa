/*
 * Stand-in for the Mintegral ad SDK's rewarded-video handler. No ad network is reachable here, so
 * every load ends, on the main thread, in onVideoLoadFail; show() with nothing loaded ends in
 * onShowFail.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private RewardVideoListener mListener;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onVideoLoadFail("no ad to show");
            }
        });
    }

    public void show(String rewardId) {
        if (mListener != null) {
            mListener.onShowFail("no ad loaded");
        }
    }
}
