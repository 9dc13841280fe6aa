package com.brirenix.hanju.tv_library.h;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A blocking HTTP request a source script asks for: POST with the parameters as a form body.
 * The answer body is returned as text, or null when the request fails.
 */
public class HttpRequest2 extends HttpRequest {

    @Override
    public String request(String url, Map<String, String> params) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            writeBody(conn, "application/x-www-form-urlencoded", encode(params));
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }
}
