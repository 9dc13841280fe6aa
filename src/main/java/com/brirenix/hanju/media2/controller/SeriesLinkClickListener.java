/*
 * Reads a tapped link's query for a series id and a page number, and opens the series screen
 * through the navigator with both.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.tv_library.media.LinkClickSpan;

/**
 * The discussion link of the end view ("hanju://seriesLink?series=SID&page=N"): opens the
 * series' screen on that page.
 */
class SeriesLinkClickListener implements LinkClickSpan.OnLinkClickListener {

    private final HStateController controller;

    SeriesLinkClickListener(HStateController controller) {
        this.controller = controller;
    }

    @Override
    public void onLinkClick(View view, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link);
        String sid = uri.getQueryParameter("series");
        // A link without a series parameter is ignored.
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        int page = 0;
        // A missing page parameter hands null to parseInt, which throws NumberFormatException just
        // as a non-number does, and both give page 0. For example, "page=3" gives 3 and "page=x"
        // gives 0.
        try {
            page = Integer.parseInt(uri.getQueryParameter("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        Context context = controller.getContext();
        Intent intent = SeriesNavigator.createIntent(context);
        // The same id is put under two keys.
        intent.putExtra("seriesId", sid);
        intent.putExtra("sid", sid);
        intent.putExtra("page", page);
        SeriesNavigator.start(context, intent);
    }
}
