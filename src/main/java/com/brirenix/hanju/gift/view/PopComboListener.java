package com.brirenix.hanju.gift.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the combo count's pop ends the count goes back to its normal size.
 */
class PopComboListener implements Animation.AnimationListener {

    private final GiftEffectView owner;

    private final View target;

    PopComboListener(GiftEffectView owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
