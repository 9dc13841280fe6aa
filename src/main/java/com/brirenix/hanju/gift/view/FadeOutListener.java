package com.brirenix.hanju.gift.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * When a banner's fade ends it is hidden, marked free and handed back to the board.
 */
class FadeOutListener implements Animation.AnimationListener {

    private final GiftEffectView view;

    FadeOutListener(GiftEffectView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        view.showing = false;
        if (view.listener != null) {
            view.listener.onEffectFinished(view);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
