// Stand-in for the ad SDK glue: screens report their creation so ads could attach to them; no ad
// is loaded or shown here.
package com.ralmeza.common.advertisement.util;

import android.app.Activity;

public final class AdvertisementUtil {

    private AdvertisementUtil() {
    }

    public static void onActivityCreated(Activity activity) {
    }
}
