package com.brirenix.hanju.model.bean.webvideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the page's script found for a web video (the JSON of its "webvideosrc" call): the video's
 * address, the request headers it needs, and the ads to play before it.
 */
public class WebVideoSourceResult implements Serializable {

    private String source;
    private HashMap<String, String> headers;
    private ArrayList<WebAdInfo> ads;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public ArrayList<WebAdInfo> getAds() {
        return ads;
    }

    public void setAds(ArrayList<WebAdInfo> ads) {
        this.ads = ads;
    }
}
