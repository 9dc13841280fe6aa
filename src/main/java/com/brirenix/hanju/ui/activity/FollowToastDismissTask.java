package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.common.ToastUtil;

import java.util.TimerTask;

/**
 * Ends a follow result on the hot stars screen once its toast has been shown: hides the toast and
 * lets the next follow request go.
 */
class FollowToastDismissTask extends TimerTask {

    private final HotStarsActivity mActivity;

    FollowToastDismissTask(HotStarsActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.runOnUiThread(() -> {
            ToastUtil.dismiss();
            mActivity.followPending = false;
        });
    }
}
