package com.brirenix.hanju.ui.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The no-network notice was read: playback pauses until the network is back. */
class VideoTestNoNetworkClickListener implements SweetAlertDialog.OnSweetClickListener {

    private final VideoTestActivity activity;

    VideoTestNoNetworkClickListener(VideoTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        if (activity.player != null) {
            activity.player.pause();
        }
        dialog.dismissWithAnimation();
    }
}
