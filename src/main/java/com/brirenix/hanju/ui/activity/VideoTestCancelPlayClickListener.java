package com.brirenix.hanju.ui.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** "取消播放" over mobile data: playback stops where it was and the dialog closes. */
class VideoTestCancelPlayClickListener implements SweetAlertDialog.OnSweetClickListener {

    private final VideoTestActivity activity;

    VideoTestCancelPlayClickListener(VideoTestActivity activity) {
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
