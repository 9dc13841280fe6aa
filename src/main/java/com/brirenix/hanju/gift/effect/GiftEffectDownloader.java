/*
 * Fetches a gift animation once and unpacks it for playback. download() skips empty or ready
 * addresses and any address already fetching, then runs fetch() on its own thread. fetch() streams
 * the zip into a sibling "<name>.part" folder and renames it to the resource folder only after
 * every entry is written. getFrames() and isReady() read just that final folder, so a resource
 * counts as ready only after the rename. RUNNING is static, so all instances share which addresses
 * are in flight.
 */
package com.brirenix.hanju.gift.effect;

import android.text.TextUtils;

import com.brirenix.hanju.tv_library.b.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a gift's animation (a zip of frame images) once and unpacks it into the app's cache,
 * one folder per resource address. A resource is ready when its folder holds frames; the frames
 * are its image files in name order.
 */
public class GiftEffectDownloader {

    private static final Set<String> RUNNING = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public void download(final String url) {
        // isReady comes before RUNNING.add so a finished resource never enters the set. add
        // returns false when another thread is already fetching this address, which stops two
        // downloads from writing the same folder.
        if (TextUtils.isEmpty(url) || isReady(url) || !RUNNING.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url);
                } finally {
                    // The address leaves the set even when fetch fails or throws, so a later
                    // download() call can try again.
                    RUNNING.remove(url);
                }
            }
        }, "gift-effect-download").start();
    }

    public boolean isReady(String url) {
        return !getFrames(url).isEmpty();
    }

    /** The frame files' paths in name order; empty while the resource isn't there. */
    public List<String> getFrames(String url) {
        List<String> frames = new ArrayList<>();
        File dir = folderOf(url);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return frames;
        }
        // Every file sits in the same folder, so sorting File paths sorts by name: frame_01.png
        // comes before frame_02.png. Names are compared as text, so frame_10.png sorts before
        // frame_2.png.
        Arrays.sort(files);
        for (File file : files) {
            // Names are lowercased before the check, so "A.PNG" counts as a frame. Any other file
            // in the folder is left out.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp"))) {
                frames.add(file.getAbsolutePath());
            }
        }
        return frames;
    }

    private void fetch(String url) {
        File dir = folderOf(url);
        if (dir == null) {
            return;
        }
        // Frames are written to "<md5>.part" next to the final folder, where getFrames never
        // looks.
        File temp = new File(dir.getParentFile(), dir.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A non-200 answer returns before the temp folder is made, so nothing is left to clean
            // up.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            temp.mkdirs();
            try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(connection.getInputStream()))) {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Only the last path segment is kept. Entries from the zip's subfolders all
                    // land flat in the temp folder, and a repeated name overwrites the earlier
                    // file.
                    String name = new File(entry.getName()).getName();
                    try (OutputStream out = new FileOutputStream(new File(temp, name))) {
                        int read;
                        // read returns -1 at the end of the current entry, which ends this copy
                        // loop. getNextEntry then moves on to the next entry.
                        while ((read = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
            // The rename makes all frames appear in the final folder at once.
            temp.renameTo(dir);
        } catch (Exception e) {
            // On any error the partly written temp folder is removed, and the final folder is not
            // touched.
            deleteTree(temp);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File folderOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File cache = FileUtils.getCacheDir();
        if (cache == null) {
            return null;
        }
        // All resources sit under "<cache>/gift_effects", one folder per address hash. mkdirs does
        // nothing when the folder already exists.
        File root = new File(cache, "gift_effects");
        root.mkdirs();
        return new File(root, md5(url));
    }

    private static String md5(String text) {
        try {
            // Each of the 16 digest bytes becomes two hex digits, giving a 32-character folder
            // name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 can't be computed, the folder is named by the string's decimal hashCode,
            // which may carry a minus sign.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Children are deleted before their parent, because File.delete only removes a folder once it
     * is empty.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
