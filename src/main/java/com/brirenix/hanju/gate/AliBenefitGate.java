package com.brirenix.hanju.gate;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Stand-in for the partner benefit (browse task) switch: the partner's ad SDK isn't here, so the
 * gate stays closed unless the "ali_benefit_open" setting turns it on.
 */
public final class AliBenefitGate {

    public static final AliBenefitGate instance = new AliBenefitGate();

    private AliBenefitGate() {
    }

    public boolean isOpen() {
        return PrefsUtils.getBoolean("ali_benefit_open", false);
    }

    /** Whether the picture and video browse tasks may run: the same as isOpen(). */
    public boolean checkPicVideo() {
        return isOpen();
    }
}
