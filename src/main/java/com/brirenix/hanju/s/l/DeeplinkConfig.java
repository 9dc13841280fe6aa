package com.brirenix.hanju.s.l;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

/**
 * The app's deep links: the base URI whose scheme marks a link the app opens itself
 * ("hanju://openSeries?sid=..."), and the handling of links inside server-written HTML text
 * (series intros).
 */
public final class DeeplinkConfig {

    public static final String SCHEME = "hanju";

    /** The base of the app's own links; only its scheme is compared. */
    public static final Uri BASE_URI = Uri.parse(SCHEME + "://openSeries");
    public static final Uri baseUri = BASE_URI;
    public static final Uri deeplinkUri = BASE_URI;
    public static final Uri schemeUri = BASE_URI;

    private DeeplinkConfig() {
    }

    /** Whether a link is one of the app's own deep links. */
    public static boolean isDeeplink(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme());
    }

    /** Server HTML with its plain line breaks kept when the text goes through Html.fromHtml. */
    public static String processHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return html.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * Replaces each link span of the text with one that opens the app's own links inside the app
     * (the intent is limited to this package) and any other link as usual.
     */
    public static void fixLinks(Spannable text) {
        if (text == null) {
            return;
        }
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new AppLinkSpan(span.getURL()), start, end, flags);
        }
    }

    private static class AppLinkSpan extends URLSpan {
        AppLinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            Uri uri = Uri.parse(getURL());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isDeeplink(uri)) {
                intent.setPackage(context.getPackageName());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException ignored) {
                // no app handles this link
            }
        }
    }
}
