package com.brirenix.hanju.media2.controller;

import android.view.View;

/** The replay button of the error view: the player tries the video again. */
class ReplayClickListener implements View.OnClickListener {

    private final HStateController controller;

    ReplayClickListener(HStateController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.sendAction(PlayerActions.REPLAY, null);
    }
}
