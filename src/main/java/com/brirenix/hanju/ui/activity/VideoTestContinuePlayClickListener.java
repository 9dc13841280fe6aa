package com.brirenix.hanju.ui.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** "继续播放" over mobile data: the dialog closes and the episode goes on from where it was. */
class VideoTestContinuePlayClickListener implements SweetAlertDialog.OnSweetClickListener {

    private final VideoTestActivity activity;

    VideoTestContinuePlayClickListener(VideoTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
        if (activity.player != null) {
            activity.player.seekTo(activity.playPosition);
            activity.player.resume();
        }
    }
}
