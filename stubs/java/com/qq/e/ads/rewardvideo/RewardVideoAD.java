/*
 * Stand-in for the GDT (com.qq.e) ad SDK's rewarded video. No ad network is reachable here, so
 * every load ends, on the main thread, in onError with the SDK's "no ad to show" error; showAD()
 * does nothing.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /** The SDK's error code for "no ad to show". */
    public static final int NO_AD = 5004;

    private final RewardVideoADListener mListener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onError(new AdError(NO_AD, "no ad to show"));
            }
        });
    }

    public void showAD() {
    }
}
