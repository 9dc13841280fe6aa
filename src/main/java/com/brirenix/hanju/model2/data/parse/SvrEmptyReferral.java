package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a search without results shows in place of them: an image, and where a tap on it leads.
 */
public class SvrEmptyReferral implements Serializable {
    private SvrReferralImage image;
    private SvrReferral referral;

    public SvrReferralImage getImage() {
        return image;
    }

    public SvrReferral getReferral() {
        return referral;
    }
}
