package com.brirenix.hanju.media2.controller;

import android.view.View;

/** The icon of the end view: the player goes on to the next episode. */
class EndIconClickListener implements View.OnClickListener {

    private final HStateController controller;

    EndIconClickListener(HStateController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.sendAction(PlayerActions.NEXT, null);
    }
}
