package com.brirenix.hanju.adcore;

import android.text.TextUtils;

import com.brirenix.hanju.model.bean.carp.CarpPlacement;

/**
 * Whether an ad placement from the server's config can be shown: it names its ad network
 * (channel), the app id on that network and the placement id.
 */
public final class PlacementValidator {

    private PlacementValidator() {
    }

    public static boolean isValid(CarpPlacement placement) {
        return placement != null
                && !TextUtils.isEmpty(placement.getChannel())
                && !TextUtils.isEmpty(placement.getAppId())
                && !TextUtils.isEmpty(placement.getPlaceId());
    }
}
