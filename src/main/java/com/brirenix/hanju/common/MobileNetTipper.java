package com.brirenix.hanju.common;

import com.brirenix.hanju.R;

/**
 * Tells the user, once while the app runs, that a video plays over the mobile network.
 */
public final class MobileNetTipper {

    public static final MobileNetTipper INSTANCE = new MobileNetTipper();

    private boolean mShown;

    private MobileNetTipper() {
    }

    public void showMobileNetTip() {
        if (mShown) {
            return;
        }
        mShown = true;
        ToastUtils2.show(R.string.video_mobile_network_hint);
    }
}
