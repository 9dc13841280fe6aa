/*
 * Sends a blocking GET with the parameters URL-encoded into the query string and returns the body
 * as UTF-8 text for a 2xx answer, or null for any other answer or any exception. The protected
 * static helpers are shared with subclasses: encode builds the form text, writeBody sends a
 * request body, and read takes the response and always disconnects.
 */
package com.brirenix.hanju.tv_library.h;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A blocking HTTP request a source script asks for: GET with the parameters in the query. The
 * answer body is returned as text, or null when the request fails. Runs on the caller's thread.
 */
public class HttpRequest {

    /**
     * Applied separately to connecting and to each read, so one request can wait this long for
     * each.
     */
    protected static final int TIMEOUT_MS = 10000;

    public String request(String url, Map<String, String> params) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            String query = encode(params);
            // With url "a?x=1" and params {k: "v w"}, the result is "a?x=1&k=v+w"; empty or null
            // params leave the url unchanged.
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins entries with '&' in the map's iteration order; a null value gives "k=", and a null map
     * gives "".
     */
    protected static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Must run before read, because getResponseCode sends the request and the body can't be
     * written after that.
     */
    protected static void writeBody(HttpURLConnection conn, String contentType, String body) throws Exception {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    protected static String read(HttpURLConnection conn) throws Exception {
        try {
            int code = conn.getResponseCode();
            // A 404 or 304 gives null, and the error stream is not read.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on every path, including the early null return and exceptions.
            conn.disconnect();
        }
    }
}
