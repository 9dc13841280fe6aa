/*
 * Call the setters first and then start(), which runs download() on a new thread named
 * m3u8-download. The worker reads the fields without synchronization, so they should not change
 * after start(). download() sends a GET with an optional cookie and 15-second timeouts. It streams
 * the playlist line by line through absolute() into savePath. Outcomes are posted to a main-looper
 * Handler, so listener callbacks run on the UI thread.
 */
package com.brirenix.hanju.tv_library.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an M3U8 playlist to a local file on a worker thread. Relative segment and key addresses
 * are written as absolute ones so the saved playlist plays from anywhere. The listener hears the
 * outcome on the main thread: onCompleted(savePath), or onDownError(false, code) with the HTTP
 * status (or -1 when the fetch failed).
 */
public class M3U8Downloader {

    private final Context context;
    private final boolean cloudFile;
    private String url;
    private String cookie;
    private String savePath;
    private DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public M3U8Downloader(Context context, boolean cloudFile) {
        this.context = context;
        this.cloudFile = cloudFile;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "m3u8-download").start();
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            URL base = new URL(url);
            connection = (HttpURLConnection) base.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A null or empty cookie sends no Cookie header.
            if (cookie != null && cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int code = connection.getResponseCode();
            // Any status but 200, such as 404, goes to fail with that code, and nothing is
            // written.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(code);
                return;
            }
            File out = new File(savePath);
            File parent = out.getParentFile();
            // If the directories can't be made, opening the FileOutputStream throws, and the catch
            // reports -1.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // readLine strips CR and LF, and each line is written back with a single LF, so CRLF
            // input is saved with LF endings.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                 Writer writer = new OutputStreamWriter(new FileOutputStream(out), "UTF-8")) {
                String line;
                while ((line = reader.readLine()) != null) {
                    writer.write(absolute(base, line));
                    writer.write('\n');
                }
            }
            final String path = out.getAbsolutePath();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCompleted(path);
                    }
                }
            });
        } catch (Exception e) {
            // Malformed URLs, I/O errors and anything absolute() throws all end here as code -1.
            fail(-1);
        } finally {
            // Runs on every path, including the early return after a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A segment line, or a key tag's URI, made absolute against the playlist's address. */
    static String absolute(URL base, String line) throws Exception {
        String trimmed = line.trim();
        // Blank lines come back untouched, with their original whitespace.
        if (trimmed.isEmpty()) {
            return line;
        }
        if (!trimmed.startsWith("#")) {
            // A plain line is resolved against the playlist URL: a base ending in /a/list.m3u8 and
            // the line seg1.ts give the same path ending in /a/seg1.ts. Lines that are already
            // absolute come back unchanged.
            return new URL(base, trimmed).toString();
        }
        int uri = trimmed.indexOf("URI=\"");
        // Only #EXT-X-KEY tags are rewritten; other tags, even ones that carry a URI attribute,
        // are kept as they are.
        if (trimmed.startsWith("#EXT-X-KEY") && uri >= 0) {
            // Adding 5, the length of URI=", moves start to the first character of the quoted
            // address.
            int start = uri + 5;
            int end = trimmed.indexOf('"', start);
            // An empty quoted value, or one with no closing quote (end is -1), leaves the line
            // untouched.
            if (end > start) {
                // The rewritten line is built from the trimmed text, so the tag's leading and
                // trailing whitespace is dropped.
                return trimmed.substring(0, start) + new URL(base, trimmed.substring(start, end)) + trimmed.substring(end);
            }
        }
        return line;
    }

    private void fail(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so a listener set after fail was
                // called still receives the error.
                if (listener != null) {
                    listener.onDownError(false, code);
                }
            }
        });
    }

    public interface DownloadListener {

        void onCompleted(String playlistPath);

        /**
         * isSuccess is always false from this class, and errorCode is the HTTP status or -1.
         */
        void onDownError(boolean isSuccess, int errorCode);
    }
}
