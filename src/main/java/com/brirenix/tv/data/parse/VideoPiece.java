/*
 * A mutable holder of an address, a float duration and a header map. clone gives the copy a fresh
 * HashMap holding the same entries, so adding or removing headers on one object leaves the other's
 * map unchanged, while setHeaders stores the map it is given as is.
 */
package com.brirenix.tv.data.parse;

import java.util.HashMap;
import java.util.Map;

public class VideoPiece {
    private String url;
    private float duration;
    private Map<String, String> headers;

    @Override
    public VideoPiece clone() {
        VideoPiece piece = new VideoPiece();
        piece.url = this.url;
        piece.duration = this.duration;
        // A null header map stays null in the clone rather than becoming an empty map.
        if (this.headers != null) {
            piece.headers = new HashMap<>();
            piece.headers.putAll(this.headers);
        }
        return piece;
    }

    public float getDuration() {
        return duration;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
