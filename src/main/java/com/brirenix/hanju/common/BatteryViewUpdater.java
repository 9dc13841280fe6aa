package com.brirenix.hanju.common;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the battery state of an ACTION_BATTERY_CHANGED broadcast in a player's top bar: the level
 * in percent, and the charging icon while the device charges.
 */
public final class BatteryViewUpdater {

    private BatteryViewUpdater() {
    }

    public static void updateBatteryView(TextView levelTV, ImageView chargingIV, Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (levelTV != null && level >= 0 && scale > 0) {
            levelTV.setText(level * 100 / scale + "%");
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (chargingIV != null) {
            chargingIV.setVisibility(charging ? View.VISIBLE : View.GONE);
        }
    }

    /** Same as updateBatteryView. */
    public static void setBatterInfo(TextView levelTV, ImageView chargingIV, Intent intent) {
        updateBatteryView(levelTV, chargingIV, intent);
    }
}
