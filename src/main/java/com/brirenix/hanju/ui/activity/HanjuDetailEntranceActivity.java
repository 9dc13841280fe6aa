/*
 * Takes a series deep link, forwards it to the right screen and closes without showing anything.
 * It reads sid, refer, page and fr from the link and logs an open event when fr is present. If
 * young mode is on, the young-mode gate opens instead. Otherwise the series screen opens directly
 * when the home screen is active, or the welcome screen when it is not, carrying the series extras
 * either way.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.s.l.DeeplinkConfig;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class HanjuDetailEntranceActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Links with no data or another scheme skip all handling and only reach the finish at the
        // end.
        if (data != null && DeeplinkConfig.BASE_URI.getScheme().equals(data.getScheme())) {
            String sid = data.getQueryParameter("sid");
            String refer = data.getQueryParameter("refer");
            String page = data.getQueryParameter("page");
            String fr = data.getQueryParameter("fr");
            // The open event is recorded only when fr is non-empty.
            if (!TextUtils.isEmpty(fr)) {
                Map<String, String> params = new HashMap<>();
                params.put("fr", fr);
                params.put("url", "openSeries");
                EventTracker.trackEvent(this, "app_open_by_deeplink", params);
            }

            // Young mode wins over the link: the gate opens and no series intent is built.
            if (YoungModeHelper.isYoungModeEnabled()) {
                YoungModeHelper.openYoungModeGate(this);
                finish();
                return;
            }

            Intent intent;
            // When home is not active, the app starts through WelcomeActivity with the same extras
            // rather than opening the series screen directly.
            if (HanjuHomeActivity.isActive()) {
                intent = SeriesNavigator.createIntent(this);
            } else {
                intent = new Intent(this, WelcomeActivity.class);
            }
            intent.putExtra("seriesId", sid);
            intent.putExtra("refer", refer);
            intent.putExtra("source", "Deeplink");
            if (!TextUtils.isEmpty(page)) {
                // A numeric page such as "3" is sent as the int 3.
                try {
                    intent.putExtra("page", Integer.parseInt(page));
                } catch (NumberFormatException ignored) {
                    // A page value that is not a number is left out.
                }
            }
            intent.putExtra("deepLink", true);
            intent.putExtra("deepLinkPage", "openSeries");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SeriesNavigator.start(this, intent);
        }
        // Reached on every path except the young-mode branch, which finishes and returns earlier.
        finish();
    }
}
