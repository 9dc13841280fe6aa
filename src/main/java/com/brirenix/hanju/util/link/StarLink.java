package com.brirenix.hanju.util.link;

import android.net.Uri;

/**
 * The links that open a star's page: the app's own (star id in "star") and the web page's
 * (star id in "sid"). Only scheme and host are compared.
 */
public final class StarLink {

    public static final Uri STAR_URI = Uri.parse("hanju://star");

    public static final Uri STAR_URI_H5 = Uri.parse("hanjuh5://star");

    private StarLink() {
    }
}
