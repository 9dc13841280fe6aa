/*
 * Each URL maps to one file in a danmu_ad folder under the app cache directory, named by the hex
 * form of the URL's hashCode. All load requests run one after another on a single background
 * thread, so a later request for the same URL finds the file already written and skips the
 * network.
 */
package com.brirenix.hanju.media.danmuad;

import com.brirenix.hanju.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the pictures of the danmaku ads on the device: a picture is downloaded once into the
 * cache folder and its local path handed to the callback (status 0), or status 1 when it could not
 * be had. Callbacks run on the loader's thread.
 */
final class ImageCache {

    interface ImageCallback {
        void onLoaded(String originalUrl, String localPath, int status);
    }

    static final ImageCache loader = new ImageCache();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ImageCache() {
    }

    void load(final String url, final ImageCallback callback) {
        executor.execute(() -> {
            File file = fileFor(url);
            // File.length() is 0 for a missing file, so only a non-empty file counts as cached;
            // otherwise the picture is downloaded first.
            if (file != null && (file.length() > 0 || download(url, file))) {
                callback.onLoaded(url, file.getAbsolutePath(), 0);
            } else {
                callback.onLoaded(url, null, 1);
            }
        });
    }

    private static File fileFor(String url) {
        // With no URL or no app context there is nowhere to store the picture, so the caller
        // reports status 1.
        if (url == null || AppConfig.getInstance().getContext() == null) {
            return null;
        }
        File dir = new File(AppConfig.getInstance().getContext().getCacheDir(), "danmu_ad");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any response code other than 200 counts as failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The bytes go to a .part file first and are renamed only when complete, so an
            // interrupted download never leaves a non-empty file under the final name.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
