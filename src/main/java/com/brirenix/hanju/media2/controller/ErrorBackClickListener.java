package com.brirenix.hanju.media2.controller;

import android.view.View;

/** The back button of the error view: the player leaves. */
class ErrorBackClickListener implements View.OnClickListener {

    private final HStateController controller;

    ErrorBackClickListener(HStateController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.sendAction(PlayerActions.ERROR_BACK, null);
    }
}
