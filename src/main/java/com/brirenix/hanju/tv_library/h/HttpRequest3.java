package com.brirenix.hanju.tv_library.h;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A blocking HTTP request a source script asks for: GET with the parameters sent as request
 * headers (for pages that want a referer, cookie or user agent). The answer body is returned as
 * text, or null when the request fails.
 */
public class HttpRequest3 extends HttpRequest {

    @Override
    public String request(String url, Map<String, String> params) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }
}
