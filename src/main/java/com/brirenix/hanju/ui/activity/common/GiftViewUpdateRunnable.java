package com.brirenix.hanju.ui.activity.common;

/**
 * On the screen's thread: the gift board follows the play position, and, while gifts are shown,
 * the sender loads the gifts of the stretch the video reached.
 */
class GiftViewUpdateRunnable implements Runnable {

    private final GiftActivity activity;

    GiftViewUpdateRunnable(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.giftView == null) {
            return;
        }
        long position = activity.getPlayPosition();
        activity.giftView.updatePosition(position);
        if (activity.giftShown && activity.giftController != null) {
            activity.giftController.seek((int) position, false);
        }
    }
}
