package com.brirenix.hanju.module.displayStat;

/**
 * One block drawn as two parts (its title row and its content): the block counts as shown while
 * either part is on screen, and as hidden only once both are gone.
 */
public class TwinsDisplayStatModule extends DisplayStatModule {

    private int mShownParts;

    public TwinsDisplayStatModule(String eventId, String label) {
        super(eventId, label);
    }

    public TwinsDisplayStatModule(String eventId) {
        super(eventId);
    }

    public TwinsDisplayStatModule() {
        super();
    }

    @Override
    public void onShow() {
        if (mShownParts < 2) {
            mShownParts++;
        }
        super.onShow();
    }

    @Override
    public void onHide() {
        if (mShownParts > 0) {
            mShownParts--;
        }
        if (mShownParts == 0) {
            super.onHide();
        }
    }
}
